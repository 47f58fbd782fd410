package com.ixletix.core.filter.model;

import com.ixletix.core.model.Category;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Metadata of a category histogram: the product total and the categories counted.
 */
public class CategoryHistogramMetaData implements Serializable {

    private int total;
    private ArrayList<Category> categories;

    public int getTotal() {
        return total;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }
}
