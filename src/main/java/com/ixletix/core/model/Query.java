/*
 * A saved search, as held by a sale alert: its category, the filter entries applied and a sort
 * string, all read-only.
 */
package com.ixletix.core.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Query implements Serializable {

    private Category category;
    private ArrayList<Filter> filters;
    private String sort;

    public Category getCategory() {
        return category;
    }

    public ArrayList<Filter> getFilters() {
        return filters;
    }

    public String getSort() {
        return sort;
    }
}
