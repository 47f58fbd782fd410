package com.ixletix.core.product.model;

import com.ixletix.core.model.BrowseSuggestion;
import com.ixletix.core.model.PaginatedMetadata;
import com.ixletix.core.model.Product;
import com.ixletix.core.util.CustomArrayList;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of products of a search, with its metadata, the sponsored products and cell ads to mix
 * in, and quick filters to offer.
 */
public class ProductSearchResponse {

    private CustomArrayList<Product> products;
    private PaginatedMetadata metadata;
    private List<Product> sponsoredProducts;
    private List<ProductCellAd> productCellAds;
    private ArrayList<BrowseSuggestion> quickFilters;
    private String returnId;

    public CustomArrayList<Product> getProducts() {
        return products;
    }

    public void setProducts(CustomArrayList<Product> products) {
        this.products = products;
    }

    public PaginatedMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(PaginatedMetadata metadata) {
        this.metadata = metadata;
    }

    public List<Product> getSponsoredProducts() {
        return sponsoredProducts;
    }

    public List<ProductCellAd> getProductCellAds() {
        return productCellAds;
    }

    public ArrayList<BrowseSuggestion> getQuickFilters() {
        return quickFilters;
    }

    /**
     * The returnId of the query this page answers.
     */
    public String getReturnId() {
        return returnId;
    }

    public void setReturnId(String returnId) {
        this.returnId = returnId;
    }
}
