/*
 * Holds one mutable list of trending items for top brands, exposed through a plain getter and
 * setter.
 */
package com.ixletix.core.model;

import java.util.ArrayList;

public class TrendingBrands {

    private ArrayList<TrendingItem> topBrands;

    public ArrayList<TrendingItem> getTopBrands() {
        return topBrands;
    }

    public void setTopBrands(ArrayList<TrendingItem> topBrands) {
        this.topBrands = topBrands;
    }
}
