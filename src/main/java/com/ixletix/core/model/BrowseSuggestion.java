/*
 * Carries a quick filter offered beside results as an id, a display name and a type string; name
 * and selected are the only mutable fields, so callers can relabel an entry and toggle whether it
 * is chosen.
 */
package com.ixletix.core.model;

import java.io.Serializable;

/**
 * A quick filter offered with search results, e.g. type "CATEGORY".
 */
public class BrowseSuggestion implements Serializable {

    private String id;
    private String name;
    private String type;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
