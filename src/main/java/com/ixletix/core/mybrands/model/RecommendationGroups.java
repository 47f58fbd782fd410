/*
 * Pairs a title with its brands. With getters only, the private fields can be filled only through
 * reflection, such as Gson deserialization.
 */
package com.ixletix.core.mybrands.model;

import com.ixletix.core.model.Brand;
import java.io.Serializable;
import java.util.List;

/**
 * A titled group of recommended brands.
 */
public class RecommendationGroups implements Serializable {

    private String title;
    private List<Brand> brands;

    public String getTitle() {
        return title;
    }

    public List<Brand> getBrands() {
        return brands;
    }
}
