package com.ixletix.core.model;

/**
 * Deal filter entry; its filter id is "o" + id.
 */
public class Deal extends SearchFilter {

    @Override
    public String getFilterId() {
        return "o" + getId();
    }
}
