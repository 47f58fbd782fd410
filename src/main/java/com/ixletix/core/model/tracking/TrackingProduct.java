/*
 * Carries only a product's id into a tracking event; it is null until set.
 */
package com.ixletix.core.model.tracking;

public class TrackingProduct {

    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
