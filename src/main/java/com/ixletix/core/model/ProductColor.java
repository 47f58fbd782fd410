/*
 * A color a product comes in, with its image; name and image are read-only here, while the
 * selected flag can be changed.
 */
package com.ixletix.core.model;

import java.io.Serializable;

public class ProductColor implements Serializable {

    private String name;
    private Image image;
    /**
     * Starts false and changes only through setSelected.
     */
    private boolean selected;

    public String getName() {
        return name;
    }

    public Image getImage() {
        return image;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
