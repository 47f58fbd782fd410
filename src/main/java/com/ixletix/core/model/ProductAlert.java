/*
 * Holds one alert's id, creation and last-alert markers, image and product, plus a selection flag.
 * The selection flag is the only field with a setter; the other fields are only read through
 * getters.
 */
package com.ixletix.core.model;

public class ProductAlert {
    
    private LastAlertDate lastAlertDate;
    private String id;
    private Created created;
    /**
     * Package-private, unlike the private fields, so classes in this package can assign it
     * directly.
     */
    Image imageID;
    Product product;
    /**
     * Defaults to false until setSelected is called.
     */
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public LastAlertDate getLastAlertDate() {
        return lastAlertDate;
    }

    public String getAlertID() {
        return id;
    }

    public Image getImageID() {
        return imageID;
    }

    public Product getProduct() {
        return product;
    }

    public Created getCreatedDate() {
        return created;
    }
}
