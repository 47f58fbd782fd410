/*
 * Declares the product operations a facade offers on top of the base facade: paged product
 * searches with sort and optional load-more; single, related and grouped product lookups; access
 * to the cached search list; and a recently viewed list.
 */
package com.ixletix.core.product;

import com.ixletix.core.IBaseFacade;
import com.ixletix.core.model.PageRequest;
import com.ixletix.core.model.Product;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.core.model.ProductSort;
import com.ixletix.core.util.CustomArrayList;

public interface IProductFacade extends IBaseFacade
{
	void fetchProducts( ProductQuery query, ProductSort sort, PageRequest pr );

	void fetchProducts( ProductQuery query, ProductSort sort, PageRequest pr, boolean isLoadMore);

	void fetchProductById( long productId );

	void resetCachedProductSearchResponse();

	void fetchRelatedProduct( long productId );

	void fetchProductGrouping( long productId );


	CustomArrayList<Product> getCacheProductList();

	void addRecentlyViewed( Product product );

	CustomArrayList<Product> getRecentlyViewed();
}
