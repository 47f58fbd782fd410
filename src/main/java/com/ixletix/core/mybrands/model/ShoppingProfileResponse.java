/*
 * Describes one shopping profile by its numeric id, its primary Category, and three counts read
 * from brandsCount, retailersCount and sizesCount. Each field has both @Expose and an explicit
 * JSON key, so it is read and written whether or not the Gson instance is set to skip fields
 * without @Expose.
 */
package com.ixletix.core.mybrands.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShoppingProfileResponse {

    /**
     * Boxed Integer rather than int, so an absent value stays null, and unboxing that null into an
     * int throws NullPointerException.
     */
    @Expose
    @SerializedName("id")
    private Integer id;
    /**
     * A full nested Category, parsed by the same rules as any other Category.
     */
    @Expose
    @SerializedName("primaryCategory")
    private Category primaryCategory;
    /**
     * These counts are numeric, unlike the String counts on User, and a JSON value that is not an
     * integer makes Gson throw during parsing.
     */
    @Expose
    @SerializedName("brandsCount")
    private Integer brandsCount;
    @Expose
    @SerializedName("retailersCount")
    private Integer retailersCount;
    @Expose
    @SerializedName("sizesCount")
    private Integer sizesCount;

    /**
     *
     * @return
     * The id
     */
    public Integer getId() {
        return id;
    }

    /**
     *
     * @param id
     * The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     *
     * @return
     * The primaryCategory
     */
    public Category getPrimaryCategory() {
        return primaryCategory;
    }

    /**
     *
     * @param primaryCategory
     * The primaryCategory
     */
    public void setPrimaryCategory(Category primaryCategory) {
        this.primaryCategory = primaryCategory;
    }

    /**
     *
     * @return
     * The brandsCount
     */
    public Integer getBrandsCount() {
        return brandsCount;
    }

    /**
     *
     * @param brandsCount
     * The brandsCount
     */
    public void setBrandsCount(Integer brandsCount) {
        this.brandsCount = brandsCount;
    }

    /**
     *
     * @return
     * The retailersCount
     */
    public Integer getRetailersCount() {
        return retailersCount;
    }

    /**
     *
     * @param retailersCount
     * The retailersCount
     */
    public void setRetailersCount(Integer retailersCount) {
        this.retailersCount = retailersCount;
    }

    /**
     *
     * @return
     * The sizesCount
     */
    public Integer getSizesCount() {
        return sizesCount;
    }

    /**
     *
     * @param sizesCount
     * The sizesCount
     */
    public void setSizesCount(Integer sizesCount) {
        this.sizesCount = sizesCount;
    }

}
