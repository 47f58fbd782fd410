package com.ixletix.core.model;

/**
 * Size filter entry; its filter id is "s" + id.
 */
public class Size extends SearchFilter {

    @Override
    public String getFilterId() {
        return "s" + getId();
    }
}
