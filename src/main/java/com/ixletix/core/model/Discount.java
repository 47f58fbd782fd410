package com.ixletix.core.model;

/**
 * Discount filter entry; its filter id is "d" + id.
 */
public class Discount extends SearchFilter {

    @Override
    public String getFilterId() {
        return "d" + getId();
    }
}
