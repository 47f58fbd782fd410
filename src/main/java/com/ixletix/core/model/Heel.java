package com.ixletix.core.model;

/**
 * Heel height filter entry; its filter id is "h" + id.
 */
public class Heel extends SearchFilter {

    @Override
    public String getFilterId() {
        return "h" + getId();
    }
}
