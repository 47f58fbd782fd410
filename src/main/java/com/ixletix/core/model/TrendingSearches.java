/*
 * Holds one mutable list of trending search items; it is null until the setter is called.
 */
package com.ixletix.core.model;

import java.util.ArrayList;

public class TrendingSearches {

    private ArrayList<TrendingItem> trendingSearches;

    public ArrayList<TrendingItem> getTrendingSearches() {
        return trendingSearches;
    }

    public void setTrendingSearches(ArrayList<TrendingItem> trendingSearches) {
        this.trendingSearches = trendingSearches;
    }
}
