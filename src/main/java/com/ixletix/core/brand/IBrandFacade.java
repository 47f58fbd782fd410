package com.ixletix.core.brand;

import com.ixletix.core.IBaseFacade;

/**
 * Brand facade interface to get the brand data
 * and convert into object
 */
public interface IBrandFacade extends IBaseFacade {


    /**
     * Results arrive through the ResponsePublisher, not as return values.
     */
    void getBrands(String categoryID);


    void getSuggestedBrands(String categoryID);


    void fetchTopBrandsList(String topBrandsJsonString);


    void fetchTrendingSearchesList(String trendingSearchesJsonString);
}
