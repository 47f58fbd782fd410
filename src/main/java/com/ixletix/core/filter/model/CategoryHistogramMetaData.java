package com.ixletix.core.filter.model;

import com.ixletix.core.model.Category;
import java.io.Serializable;

/**
 * Metadata of a category histogram: the product total and the root category counted.
 */
public class CategoryHistogramMetaData implements Serializable {

    private int total;
    private Category categories;

    public int getTotal() {
        return total;
    }

    public Category getCategories() {
        return categories;
    }
}
