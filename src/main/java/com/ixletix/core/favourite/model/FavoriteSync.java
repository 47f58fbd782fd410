package com.ixletix.core.favourite.model;

import java.io.Serializable;

/**
 * A favorite as the sync listing sends it: its id and the favorited object and image.
 */
public class FavoriteSync implements Serializable {

    private String id;
    private String objectId;
    private String imageId;

    public String getId() {
        return id;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getImageId() {
        return imageId;
    }
}
