/*
 * Holds the list of suggested brands, read-only; if it was never filled, it is null.
 */
package com.ixletix.core.model;

import java.io.Serializable;
import java.util.List;

public class SuggestedBrandsResponse implements Serializable {

    private List<SuggestedBrand> suggestedBrands;

    public List<SuggestedBrand> getSuggestedBrands() {
        return suggestedBrands;
    }
}
