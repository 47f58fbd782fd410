/*
 * Keeps a product's favorite status in sync between the UI and the server. faveProduct and
 * unfaveProduct first change the product's flag and the favorite manager's cache, then send the
 * server request, and undo both changes if the request fails. isProductFavorited combines the
 * server-reported hasFavorite flag with that cached local change, so the two sides must change
 * together.
 */
package com.ixletix.helper

import com.ixletix.core.CallbackWrapper
import com.ixletix.core.CoreUtils
import com.ixletix.core.favorite.model.FavoritesResponse
import com.ixletix.core.model.EmptyResponse
import com.ixletix.core.model.FavoriteType
import com.ixletix.core.model.Product
import com.ixletix.core.util.Tracking
import com.ixletix.di.Injector
import com.ixletix.favorites.FaveCacheType

object FaveUtils {

    @JvmStatic
    fun isProductFavorited(product: Product): Boolean {
        val productCacheState = getCachedProductState(product.id)
        // A pending local change overrides the server flag: hasFavorite true with REMOVED gives
        // false, and hasFavorite false with ADDED gives true. Any other combination returns
        // hasFavorite unchanged.
        if (product.hasFavorite && productCacheState != FaveCacheType.REMOVED) {
            return true
        } else if (!product.hasFavorite && productCacheState == FaveCacheType.ADDED) {
            return true
        }
        return false
    }

    @JvmStatic
    fun faveProduct(product: Product) {
        // Local state changes before the request is sent, so the heart updates at once;
        // onErrorResponse undoes both steps if the server fails.
        product.isFavorited = true
        //add it to favorite manager
        Injector.get().favoriteManager.faveProduct(product)

        val paramsMap = HashMap<String, String>()
        paramsMap["productId"] = product.id.toString()
        paramsMap["imageId"] = product.image.id
        val call = Injector.get().ssApiService.addFavoriteProduct(
            CoreUtils.locale.hostName,
            paramsMap
        )
        call.enqueue(object : CallbackWrapper<FavoritesResponse>() {
            override fun onSuccessfulResponse(response: FavoritesResponse) {}

            override fun onErrorResponse(
                throwable: Throwable?,
                title: String?,
                message: String
            ) {
                product.isFavorited = false
                Injector.get().favoriteManager.unfaveProduct(product)
            }
        })
        // This is logged right after enqueue, so the event is recorded whether or not the request
        // later succeeds.
        Tracking.logUserEvent("Favorite", product.id)
    }

    @JvmStatic
    fun unfaveProduct(product: Product) {
        product.isFavorited = false
        Injector.get().favoriteManager.unfaveProduct(product)

        val paramsMap = HashMap<String, String>()
        paramsMap["objectType"] = FavoriteType.PRODUCT.value
        paramsMap["productId"] = product.id.toString()
        val call = Injector.get().ssApiService.removeFavoriteProduct(
            CoreUtils.locale.hostName,
            paramsMap
        )
        call.enqueue(object : CallbackWrapper<EmptyResponse>() {
            override fun onSuccessfulResponse(response: EmptyResponse) {}
            override fun onErrorResponse(
                throwable: Throwable?,
                title: String?,
                message: String
            ) {
                // Reverts the removal by restoring the flag and putting the product back into the
                // manager's cache.
                product.isFavorited = true
                Injector.get().favoriteManager.faveProduct(product)
            }
        })

        Tracking.logUserEvent("Unfavorite", product.id)
    }

    @JvmStatic
    fun getCachedProductState(productId: Long): FaveCacheType {
        return Injector.get().favoriteManager.getCachedProductState(productId)
    }
}
