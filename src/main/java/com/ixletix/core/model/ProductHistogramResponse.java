/*
 * Holds one page of histogram results: paging metadata plus one list for each filter dimension,
 * each list typed by its entry class. Every field has only a getter and nothing here initializes
 * them, so a histogram that was not filled in is null. Callers should check for null before
 * iterating.
 */
package com.ixletix.core.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Counts of the products of a query per filter value; only the histograms asked for are set.
 */
public class ProductHistogramResponse implements Serializable {

    private PaginatedMetadata metadata;
    private ArrayList<Brand> brandHistogram;
    /**
     * Uses the same Brand entry type as brandHistogram but is held as a separate list, so the two
     * can differ in length and order.
     */
    private ArrayList<Brand> topBrandHistogram;
    private ArrayList<Retailer> retailerHistogram;
    /**
     * Shares the Retailer entry type with retailerHistogram and is likewise held as its own list.
     */
    private ArrayList<Retailer> topRetailerHistogram;
    private ArrayList<Price> priceHistogram;
    private ArrayList<Discount> discountHistogram;
    private ArrayList<Deal> dealHistogram;
    private ArrayList<Size> sizeHistogram;
    private ArrayList<Heel> heelHeightHistogram;
    private ArrayList<Color> colorHistogram;
    private ArrayList<Condition> productStateHistogram;
    private ArrayList<Material> materialTagHistogram;
    /**
     * Unlike the fields above, this has no Histogram suffix, though it is filled and read the same
     * way.
     */
    private ArrayList<Category> categories;

    public PaginatedMetadata getMetadata() {
        return metadata;
    }

    public ArrayList<Brand> getBrandHistogram() {
        return brandHistogram;
    }

    public ArrayList<Brand> getTopBrandHistogram() {
        return topBrandHistogram;
    }

    public ArrayList<Retailer> getRetailerHistogram() {
        return retailerHistogram;
    }

    public ArrayList<Retailer> getTopRetailerHistogram() {
        return topRetailerHistogram;
    }

    public ArrayList<Price> getPriceHistogram() {
        return priceHistogram;
    }

    public ArrayList<Discount> getDiscountHistogram() {
        return discountHistogram;
    }

    public ArrayList<Deal> getDealHistogram() {
        return dealHistogram;
    }

    public ArrayList<Size> getSizeHistogram() {
        return sizeHistogram;
    }

    public ArrayList<Heel> getHeelHeightHistogram() {
        return heelHeightHistogram;
    }

    public ArrayList<Color> getColorHistogram() {
        return colorHistogram;
    }

    public ArrayList<Condition> getProductStateHistogram() {
        return productStateHistogram;
    }

    public ArrayList<Material> getMaterialTagHistogram() {
        return materialTagHistogram;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }
}
