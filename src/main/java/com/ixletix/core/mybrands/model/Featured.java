package com.ixletix.core.mybrands.model;

import java.io.Serializable;

/**
 * The featured image of a brand.
 */
public class Featured implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return url;
    }
}
