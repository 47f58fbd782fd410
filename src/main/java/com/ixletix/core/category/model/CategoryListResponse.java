package com.ixletix.core.category.model;

import com.ixletix.core.model.Category;
import com.ixletix.core.model.CategoryMetaData;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The category tree as a flat list, each category naming its parent.
 */
public class CategoryListResponse implements Serializable {

    private ArrayList<Category> categories;
    private CategoryMetaData metaData;

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public CategoryMetaData getMetaData() {
        return metaData;
    }
}
