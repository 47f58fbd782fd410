package com.ixletix.core.product.model;

import com.ixletix.core.model.PaginatedMetadata;
import com.ixletix.core.model.Product;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Products related to (or grouped with) the product named in the metadata.
 */
public class RelatedProductSearchResponse implements Serializable {

    private ArrayList<Product> products;
    private PaginatedMetadata metadata;

    public ArrayList<Product> getProducts() {
        return products;
    }

    public PaginatedMetadata getMetadata() {
        return metadata;
    }
}
