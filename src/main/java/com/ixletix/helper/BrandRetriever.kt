/*
 * Contract for looking up a brand's products, display name and product query, keyed by a String id
 * for the first two and a Long id for the query.
 */
package com.ixletix.helper

import com.ixletix.core.model.Product
import com.ixletix.core.model.ProductQuery
import java.util.ArrayList

interface BrandRetriever {
    fun getProductsForBrand(brandId: String?): ArrayList<Product>?

    fun getNameForBrand(brandId: String?): String?

    fun getProductQueryForBrand(brandId: Long): ProductQuery?
}
