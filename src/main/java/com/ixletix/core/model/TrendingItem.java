package com.ixletix.core.model;

import java.io.Serializable;

/**
 * A trending search, brand or category; query is the search text or category id.
 */
public class TrendingItem implements Serializable {

    private String title;
    private String subtitle;
    private String query;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getQuery() {
        return query;
    }
}
