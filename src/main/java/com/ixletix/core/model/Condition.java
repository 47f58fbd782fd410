package com.ixletix.core.model;

/**
 * Condition filter entry; its filter id is "t" + id.
 */
public class Condition extends SearchFilter {

    @Override
    public String getFilterId() {
        return "t" + getId();
    }
}
