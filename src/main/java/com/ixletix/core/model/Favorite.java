/*
 * Holds one favorite of the user: its id, the favorited product, the object and image ids, and the
 * id of the list it belongs to. Id, image id and list id have setters, so a parsed favorite can be
 * updated in place.
 */
package com.ixletix.core.model;

import java.io.Serializable;

/**
 * A favorited object (a product) of the user, in a list when listID is set.
 */
public class Favorite implements Serializable {

    private String id;
    private Product product;
    private String imageId;
    private String objectId;
    private String listID;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Product getProduct() {
        return product;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getListID() {
        return listID;
    }

    public void setListID(String listID) {
        this.listID = listID;
    }
}
