package com.ixletix.core.util;

import java.io.Serializable;

/**
 * One query parameter, e.g. ("fl", "b12"). Values are kept unencoded.
 */
public class KeyValuePair implements Serializable {

    private final String key;
    private final String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
