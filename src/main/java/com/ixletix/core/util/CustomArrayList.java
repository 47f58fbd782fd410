package com.ixletix.core.util;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An ArrayList whose toString gives only its size, e.g. "3", for logs.
 */
public class CustomArrayList<T> extends ArrayList<T> {

    public CustomArrayList() {
    }

    public CustomArrayList(Collection<? extends T> items) {
        super(items);
    }

    @Override
    public String toString() {
        return "" + size();
    }
}
