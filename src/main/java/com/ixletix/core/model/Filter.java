package com.ixletix.core.model;

import java.io.Serializable;

/**
 * A filter applied to a result, e.g. type "Brand" with id "12".
 */
public class Filter implements Serializable {

    private String id;
    private String name;
    private String type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
