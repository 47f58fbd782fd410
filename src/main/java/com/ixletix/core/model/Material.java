package com.ixletix.core.model;

/**
 * Material filter entry; its filter id is "n" + id.
 */
public class Material extends SearchFilter {

    @Override
    public String getFilterId() {
        return "n" + getId();
    }
}
