/*
 * Supplies the list of products for a shop, given its id.
 */
package com.ixletix.helper

import com.ixletix.core.model.Product

interface ShopRetriever {
    fun getProductsForShop(shopId: String): ArrayList<Product>
}
