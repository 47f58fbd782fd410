/*
 * Holds a sale alert: its id, a title, the saved Query it watches, a product count, an image and a
 * selected flag. Identity rests on the id alone, so two alerts with the same id are equal even if
 * their title or count differ.
 */
package com.ixletix.core.model;

import java.io.Serializable;

/**
 * A sale alert on a search query.
 */
public class QueryAlerts implements Serializable {

    private String id;
    private String title;
    private Query query;
    private Integer totalProducts;
    private Image image;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Query getQuery() {
        return query;
    }

    public Integer getTotalProducts() {
        return totalProducts;
    }

    public void setTotalProducts(Integer totalProducts) {
        this.totalProducts = totalProducts;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object other) {
        // An alert without an id equals nothing, not even itself; in that case hashCode returns 0.
        return other instanceof QueryAlerts && id != null && id.equals(((QueryAlerts) other).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
