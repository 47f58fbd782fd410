package com.ixletix.core.shipping.model;

import java.io.Serializable;

/**
 * A country by ISO code and name; countries sort by name.
 */
public class Country implements Comparable<Country>, Serializable {

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public int compareTo(Country other) {
        return String.valueOf(name).compareToIgnoreCase(String.valueOf(other.name));
    }
}
