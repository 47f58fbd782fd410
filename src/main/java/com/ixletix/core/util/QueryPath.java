package com.ixletix.core.util;

import com.ixletix.core.model.ProductQuery;

import org.apache.http.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Turns query parameters into the map handed to an encoded Retrofit QueryMap.
 */
public class QueryPath {

    /**
     * Keys and values are URL-encoded. A repeated key keeps one map entry whose value joins the
     * later values as "%%26key%%3Dvalue" (AuthInterceptor turns those marks back into "&" and
     * "="), so [fl=b1, fl=r2] gives {fl: "b1%%26fl%%3Dr2"}.
     */
    public static HashMap<String, String> getPathMap(List<KeyValuePair> parameters) {
        HashMap<String, String> map = new HashMap<>();
        for (KeyValuePair pair : parameters) {
            if (pair.getKey() == null || pair.getValue() == null) {
                continue;
            }
            String key = encode(pair.getKey());
            String value = encode(pair.getValue());
            String previous = map.get(key);
            map.put(key, previous == null ? value : previous + "%%26" + key + "%%3D" + value);
        }
        return map;
    }

    public static HashMap<String, String> getPathMap(ArrayList<NameValuePair> parameters) {
        List<KeyValuePair> pairs = new ArrayList<>();
        for (NameValuePair pair : parameters) {
            pairs.add(new KeyValuePair(pair.getName(), pair.getValue()));
        }
        return getPathMap(pairs);
    }

    /**
     * The query's own parameters, without paging.
     */
    public static ArrayList<KeyValuePair> extractParameters(ProductQuery productQuery) {
        ArrayList<KeyValuePair> parameters = new ArrayList<>();
        productQuery.addParameters(parameters);
        return parameters;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
