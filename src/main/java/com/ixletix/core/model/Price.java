package com.ixletix.core.model;

/**
 * Price filter entry; its filter id is "p" + id.
 */
public class Price extends SearchFilter {

    @Override
    public String getFilterId() {
        return "p" + getId();
    }
}
