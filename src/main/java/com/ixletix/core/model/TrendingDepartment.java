/*
 * Holds one department's trending data as three independent lists of the same item type: searches,
 * brands and categories. Each list is null until its setter runs. The setters keep the caller's
 * list rather than a copy, so later changes to that list show through the getters.
 */
package com.ixletix.core.model;

import java.util.ArrayList;

public class TrendingDepartment {

    private ArrayList<TrendingItem> trendingSearches;

    private ArrayList<TrendingItem> trendingBrands;

    private ArrayList<TrendingItem> trendingCategories;

    public ArrayList<TrendingItem> getTrendingSearches() {
        return trendingSearches;
    }

    public void setTrendingSearches(ArrayList<TrendingItem> trendingSearches) {
        this.trendingSearches = trendingSearches;
    }

    public ArrayList<TrendingItem> getTrendingBrands() {
        return trendingBrands;
    }

    public void setTrendingBrands(ArrayList<TrendingItem> trendingBrands) {
        this.trendingBrands = trendingBrands;
    }

    public ArrayList<TrendingItem> getTrendingCategories() {
        return trendingCategories;
    }

    public void setTrendingCategories(ArrayList<TrendingItem> trendingCategories) {
        this.trendingCategories = trendingCategories;
    }
}
