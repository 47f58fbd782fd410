package com.ixletix.core.model;

/**
 * Brand filter entry; its filter id is "b" + id.
 */
public class Brand extends SearchFilter {

    @Override
    public String getFilterId() {
        return "b" + getId();
    }

    /**
     * The filter that leaves this entry out of the results, e.g. "b-12".
     */
    public String getExclusionId() {
        return "b-" + getId();
    }
}
