package com.ixletix.core.mybrands.model;

import com.ixletix.core.model.Brand;
import com.ixletix.core.model.PaginatedMetadata;

import java.util.ArrayList;

/**
 * Holds Brand from com.ixletix.core.model, not the Brands class in this package.
 */
public class MyAllBrandsResponse {

    /**
     * No initializer, so this stays null, not empty, when the key is absent.
     */
    private ArrayList<Brand> brands;

    private PaginatedMetadata metadata;

    public ArrayList<Brand> getBrands ()
    {
        return brands;
    }

    public void setBrands (ArrayList<Brand> brands)
    {
        this.brands = brands;
    }

    public PaginatedMetadata getMetadata ()
    {
        return metadata;
    }

    public void setMetadata (PaginatedMetadata metadata)
    {
        this.metadata = metadata;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [brands = "+brands+", metadata = "+metadata+"]";
    }
}
