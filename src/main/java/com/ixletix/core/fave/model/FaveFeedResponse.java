/*
 * Holds one page of favorite products together with its paging metadata;
 * PaginatedMetadata.getNextPageRequest turns that metadata into the request for the following
 * page.
 */
package com.ixletix.core.fave.model;

import com.ixletix.core.model.PaginatedMetadata;
import com.ixletix.core.model.Product;
import com.ixletix.core.util.CustomArrayList;
import java.io.Serializable;

/**
 * A page of the favorites feed.
 */
public class FaveFeedResponse implements Serializable {

    private CustomArrayList<Product> products;
    private PaginatedMetadata metadata;

    public CustomArrayList<Product> getProducts() {
        return products;
    }

    public PaginatedMetadata getMetadata() {
        return metadata;
    }
}
