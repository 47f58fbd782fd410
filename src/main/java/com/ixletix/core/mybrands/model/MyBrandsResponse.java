/*
 * Holds one page of the brands in the user's shopping profile, with its paging metadata; the
 * setter stores the given list by reference, with no copy or null check.
 */
package com.ixletix.core.mybrands.model;

import com.ixletix.core.model.Brand;
import com.ixletix.core.model.PaginatedMetadata;
import java.io.Serializable;
import java.util.List;

/**
 * The brands of the user's shopping profile.
 */
public class MyBrandsResponse implements Serializable {

    private List<Brand> brands;
    private PaginatedMetadata metadata;

    public List<Brand> getBrands() {
        return brands;
    }

    public void setBrands(List<Brand> brands) {
        this.brands = brands;
    }

    public PaginatedMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(PaginatedMetadata metadata) {
        this.metadata = metadata;
    }
}
