/*
 * Pairs one page of Brands records with the paging metadata that came with it.
 */
package com.ixletix.core.mybrands.model;

import com.ixletix.core.model.PaginatedMetadata;

import java.util.ArrayList;

public class MyAllBrandsResponse {

    private ArrayList<Brands> brands;

    private PaginatedMetadata metadata;

    public ArrayList<Brands> getBrands ()
    {
        return brands;
    }

    public void setBrands (ArrayList<Brands> brands)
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
        // Printing brands calls each Brands.toString, giving text like "[ClassPojo [id = 7, name =
        // Shoes]]", and a null list prints as "null".
        return "ClassPojo [brands = "+brands+", metadata = "+metadata+"]";
    }
}
