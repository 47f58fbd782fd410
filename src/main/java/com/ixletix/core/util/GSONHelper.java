package com.ixletix.core.util;

import com.google.gson.Gson;

/**
 * One shared Gson; Gson is thread-safe.
 */
public class GSONHelper {

    private static final Gson gson = new Gson();

    public static Gson getInstance() {
        return gson;
    }
}
