/*
 * A page of shops with its paging metadata; the shop list is read-only here, while the metadata
 * can be replaced through its setter.
 */
package com.ixletix.core.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopListResponse implements Serializable {

    private ArrayList<Shop> shops;
    private PaginatedMetadata metadata;

    public ArrayList<Shop> getShops() {
        return shops;
    }

    public PaginatedMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(PaginatedMetadata metadata) {
        this.metadata = metadata;
    }
}
