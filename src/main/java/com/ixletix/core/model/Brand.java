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

    /**
     * Brands are the same when their ids are, as the top brands and the full histogram list them.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof Brand && ((Brand) other).getId() == getId();
    }

    @Override
    public int hashCode() {
        return Long.hashCode(getId());
    }
}
