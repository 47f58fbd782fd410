package com.ixletix.core.mybrands.model;

import java.io.Serializable;

/**
 * The default image of a brand.
 */
public class Default implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return url;
    }
}
