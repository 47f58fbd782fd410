/*
 * Holds one mutable list of trending items for top categories; the list stays null until the
 * setter is called.
 */
package com.ixletix.core.model;

import java.util.ArrayList;

public class TrendingCategories {

    private ArrayList<TrendingItem> topCategories;

    public ArrayList<TrendingItem> getTopCategories() {
        return topCategories;
    }

    public void setTopCategories(ArrayList<TrendingItem> topCategories) {
        this.topCategories = topCategories;

    }
}
