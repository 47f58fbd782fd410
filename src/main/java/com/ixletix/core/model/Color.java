package com.ixletix.core.model;

/**
 * Color filter entry; its filter id is "c" + id.
 */
public class Color extends SearchFilter {

    @Override
    public String getFilterId() {
        return "c" + getId();
    }
}
