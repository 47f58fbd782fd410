package com.ixletix.core.model;

import java.io.Serializable;

/**
 * Links part of a notification message to the object it names.
 */
public class MessageTag implements Serializable {

    /**
     * Parsed as a Product, which also carries the query fields of a ModelObject.
     */
    private Product object;
    private String objectId;
    private String text;

    public ModelObject getObject() {
        return object;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getText() {
        return text;
    }
}
