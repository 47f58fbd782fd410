/*
 * Wraps one suggested brand as a single read-only Brand reference.
 */
package com.ixletix.core.model;

import java.io.Serializable;

public class SuggestedBrand implements Serializable {

    private Brand brand;

    public Brand getBrand() {
        return brand;
    }
}
