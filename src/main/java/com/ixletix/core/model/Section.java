/*
 * A titled group of items with an image id; the title, image id and item list are only read here,
 * never set.
 */
package com.ixletix.core.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Section implements Serializable {

    private String title;
    private String imageId;
    private ArrayList<Item> items;

    public String getTitle() {
        return title;
    }

    public String getImageId() {
        return imageId;
    }

    public ArrayList<Item> getItems() {
        return items;
    }
}
