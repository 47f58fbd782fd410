/*
 * Carries a category histogram reply: its metadata, the list of categories counted for a query,
 * and a returnId that FilterFacade sets after the reply arrives. That id lets the receiver match
 * the result to the query that asked for it.
 */
package com.ixletix.core.filter.model;

import com.ixletix.core.model.Category;

import java.util.ArrayList;

public class CategoryHistogram {
    private CategoryHistogramMetaData metadata;
    /**
     * Left null by a reply without categories, and FilterFacade publishes nothing in that case.
     */
    private ArrayList<Category> categoryHistogram;
    private String returnId;

    public CategoryHistogramMetaData getMetaData() {
        return metadata;
    }

    public void setMetaData(CategoryHistogramMetaData metadata) {
        this.metadata = metadata;
    }

    public ArrayList<Category> getCategories() {
        return categoryHistogram;
    }

    public void setCategories(ArrayList<Category> categoryHistogram) {
        this.categoryHistogram = categoryHistogram;
    }

    public String getReturnId() {
        return returnId;
    }

    public void setReturnId(String returnId) {
        this.returnId = returnId;
    }
}
