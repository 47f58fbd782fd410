package com.ixletix.core.model.tracking;

/**
 * Where the user was shopping, e.g. "search".
 */
public class Shopping {

    private String context;

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
