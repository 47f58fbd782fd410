package com.ixletix.core.model;

import java.io.Serializable;

/**
 * An entry of a department section.
 */
public class Item implements Serializable {

    private String title;
    private Query query;

    public String getTitle() {
        return title;
    }

    public Query getQuery() {
        return query;
    }
}
