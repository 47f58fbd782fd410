/*
 * Carries the limit and offset of one page and writes them into request parameters, either as a
 * list of key-value pairs or as a map. withLimit and withOffset change this instance and return
 * it, so calls chain.
 */
package com.ixletix.core.model;

import com.ixletix.core.util.KeyValuePair;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * One page of a paged request: sent as "limit" and "offset". A limit of 0 leaves the server's
 * default page size.
 */
public class PageRequest implements Serializable {

    private int limit;
    private int offset;

    public PageRequest() {
    }

    public PageRequest(int limit) {
        this.limit = limit;
    }

    public PageRequest withLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public PageRequest withOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }

    public void addParameters(List<KeyValuePair> parameters) {
        // A limit of zero or below adds no "limit" key at all, while offset is always added, so a
        // new PageRequest() yields only offset=0.
        if (limit > 0) {
            parameters.add(new KeyValuePair("limit", String.valueOf(limit)));
        }
        parameters.add(new KeyValuePair("offset", String.valueOf(offset)));
    }

    public void addParameters(HashMap<String, String> parameters) {
        if (limit > 0) {
            parameters.put("limit", String.valueOf(limit));
        }
        parameters.put("offset", String.valueOf(offset));
    }
}
