package com.ixletix.core.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An ArrayList whose toString joins its items' texts with ", ", e.g. a product's sizes "XS, S, M".
 */
public class CustomArrayList<T> extends ArrayList<T> {

    public CustomArrayList() {
    }

    public CustomArrayList(Collection<? extends T> items) {
        super(items);
    }

    @Override
    public String toString() {
        return TextUtils.join(", ", this);
    }
}
