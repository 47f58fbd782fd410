/*
 * Holds a shop's id, texts, two image references and its owner. Only imageURL and the public
 * isSponsor field can be changed once the object is filled; the rest are read-only.
 */
package com.ixletix.core.model;

import java.io.Serializable;

/**
 * A curated shop (a look) with its owner.
 */
public class Shop implements Serializable {

    private long id;
    private String title;
    private String teaser;
    private String description;
    private String imageURL;
    /**
     * A second image reference kept apart from imageURL and read through its own getter.
     */
    private String customImage;
    private Owner owner;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTeaser() {
        return teaser;
    }

    public String getDescription() {
        return description;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getCustomImage() {
        return customImage;
    }

    public Owner getOwner() {
        return owner;
    }

    /**
     * Set for a shop shown as a sponsor.
     */
    public boolean isSponsor;

    /**
     * The owner's image and handle, both read-only; it is static and Serializable, so it
     * serializes along with the shop.
     */
    public static class Owner implements Serializable {

        private String image;
        private String handle;

        public String getImage() {
            return image;
        }

        public String getHandle() {
            return handle;
        }
    }
}
