package com.ixletix.core.model;

import java.io.Serializable;

/**
 * A size a product comes in, with the standard size it corresponds to.
 */
public class ProductSize implements Serializable {

    private String name;
    private Size canonicalSize;

    public String getName() {
        return name;
    }

    public Size getCanonicalSize() {
        return canonicalSize;
    }

    @Override
    public String toString() {
        return name;
    }
}
