/*
 * Keeps in-memory records of products the user faved or unfaved, so callers can ask which was done
 * last for an id. Each call adds the product to one list and removes its id from the other. After
 * any sequence of calls, a product id sits in at most one of the two product lists.
 */
package com.ixletix.favorites

import com.ixletix.core.model.Brand
import com.ixletix.core.model.Product
import com.ixletix.core.model.Retailer

class FavoriteManager {
    private val addedProducts = mutableListOf<Product>()
    private val addedBrands = mutableListOf<Brand>()
    private val addedRetailers = mutableListOf<Retailer>()

    private val removedProducts = mutableListOf<Product>()
    private val removedBrands = mutableListOf<Brand>()
    private val removedRetailers = mutableListOf<Retailer>()

    /**
     * Faving the same product twice appends a duplicate entry. Lookup stops at the first match, so
     * the result is unchanged.
     */
    fun faveProduct(product: Product) {
        addedProducts.add(product)

        removedProducts.removeIf { it.id == product.id }
    }

    fun unfaveProduct(product: Product) {
        removedProducts.add(product)

        addedProducts.removeIf { it.id == product.id }
    }

    /**
     * Because fave and unfave clear the id from the opposite list, the search order does not
     * change the answer. Example: fave(5) then unfave(5) leaves id 5 only in removedProducts, so
     * this returns REMOVED.
     */
    fun getCachedProductState(productId: Long): FaveCacheType {
        addedProducts.forEach {
            if (it.id == productId) {
                return FaveCacheType.ADDED
            }
        }

        removedProducts.forEach {
            if (it.id == productId) {
                return FaveCacheType.REMOVED
            }
        }

        return FaveCacheType.NONE
    }

    companion object {

    }
}
