/*
 * Declares the three filter queries. Each one only starts a request, and its result arrives later
 * through the facade's publisher.
 */
package com.ixletix.core.filter;

import com.ixletix.core.IBaseFacade;
import com.ixletix.core.model.ProductQuery;

public interface IFilterFacade extends IBaseFacade {

    void getProductsHistogram(ProductQuery productQuery, FilterName filterName);

    void getProductCount(ProductQuery productQuery);

    void getCategoriesHistogram(ProductQuery productQuery);
}
