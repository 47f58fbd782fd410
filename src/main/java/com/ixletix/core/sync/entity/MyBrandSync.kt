/*
 * Fetches the signed-in user's favorite brands page by page and, until a preference flag is set,
 * copies brands from an older per-shopping-profile brand list into those favorites. init loads the
 * older list, syncEntity and nextPageRequest merge favorite pages into favoriteBrandsResponse, and
 * updatePoolData migrates missing brands, merges pending entries from
 * ApplicationObjectsCollectionPool, and publishes the result. The fields carry state between these
 * calls, so they must run on the same instance in that order.
 */
package com.ixletix.core.sync.entity

import com.ixletix.core.ApplicationObjectsCollectionPool
import com.ixletix.core.CallbackWrapper
import com.ixletix.core.CoreUtils
import com.ixletix.core.login.model.UserResponse
import com.ixletix.core.model.FavoriteType
import com.ixletix.core.model.PaginatedMetadata
import com.ixletix.core.mybrands.model.FavoriteBrand
import com.ixletix.core.mybrands.model.FavoriteBrandsResponse
import com.ixletix.core.mybrands.model.MyBrandsResponse
import com.ixletix.core.request.authenticated.RetroSyncRequestBuilder
import com.ixletix.core.util.SharedPreferenceHelper
import com.ixletix.core.util.Tracking

import java.io.IOException

import retrofit2.Response

class MyBrandSync(private val shoppingProfileId: String, retroSyncRequestBuilder: RetroSyncRequestBuilder?, userResponse: UserResponse?, private val callback: FavoriteBrandsCallback? = null) : EntitySync(retroSyncRequestBuilder, userResponse) {
    /**
     * Older brand list loaded in init. It stays null when migration is already flagged done or
     * when the fetch failed, and updatePoolData then migrates nothing.
     */
    private var myBrandsResponse: MyBrandsResponse? = null
    /**
     * Accumulated favorites across pages. The first successful page becomes the container, and
     * later pages replace its metadata and append to its favorites.
     */
    private var favoriteBrandsResponse: FavoriteBrandsResponse? = null
    /**
     * Result of the most recent page request. nextPageRequest reads it to stop paging after a
     * failure.
     */
    private var pageFailed = false

    override fun init() {
        super.init()
        // The flag is set by updatePoolData, so after a successful migration the older list is
        // never fetched again.
        if (!SharedPreferenceHelper.get<Boolean>("App Properties", "brand_favorites_migrated", false)) {
            val params = HashMap<String, String>()
            // A single request with empty params. An IOException is only printed and leaves the
            // response null, so nothing is cached.
            val myBrandsApi = retroSyncRequestBuilder.getService().getBrandsForShoppingProfile(shoppingProfileId, CoreUtils.locale.hostName, params)
            var myBrandResponseAsync: Response<MyBrandsResponse>? = null
            try {
                myBrandResponseAsync = myBrandsApi.execute()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            if (myBrandResponseAsync != null && myBrandResponseAsync.isSuccessful) {
                updateLocalCache(myBrandResponseAsync.body())
            }

        }
    }

    override fun syncEntity() {
        // pageRequest.offset chooses the page. nextPageRequest must have set pageRequest before
        // the next call.
        val api = retroSyncRequestBuilder.getService().getFavoriteBrands(CoreUtils.locale.hostName, pageRequest.offset)
        var favoriteBrandsResponseAsync: Response<FavoriteBrandsResponse>? = null
        try {
            favoriteBrandsResponseAsync = api.execute()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Both an IOException (null response) and a non-2xx status count as a failed page.
        pageFailed = favoriteBrandsResponseAsync?.isSuccessful != true
        if (favoriteBrandsResponseAsync != null && favoriteBrandsResponseAsync.isSuccessful) {
            if (favoriteBrandsResponse == null) {
                favoriteBrandsResponse = favoriteBrandsResponseAsync.body()
            } else {
                // The newest page's metadata replaces the stored one so that nextPageRequest
                // follows it. Missing metadata becomes an empty PaginatedMetadata. Favorites are
                // appended only when both lists are non-null.
                favoriteBrandsResponse?.metadata = favoriteBrandsResponseAsync.body()?.metadata ?: PaginatedMetadata()
                favoriteBrandsResponseAsync.body()?.favorites?.let {
                    favoriteBrandsResponse?.favorites?.addAll(it)
                }
            }
        }
    }

    override fun nextPageRequest() {
        // Yields null, which ends paging, after a failed page or when no metadata exists.
        // Otherwise it takes the next request from the latest metadata.
        pageRequest = if (pageFailed || favoriteBrandsResponse?.metadata == null) null else favoriteBrandsResponse?.metadata?.nextPageRequest
    }

    override fun updatePoolData() {
        // Migration needs at least one loaded favorites page, so a total fetch failure postpones
        // it without setting the flag.
        if (favoriteBrandsResponse != null && !SharedPreferenceHelper.get<Boolean>("App Properties", "brand_favorites_migrated", false)) {
            myBrandsResponse?.brands?.let { brands ->
                if (brands.isNotEmpty()) {
                    // When the fetched response has no favorites list, every legacy brand is added and
                    // previousCount is reported as 0.
                    if (favoriteBrandsResponse?.favorites == null) {
                        brands.forEach { brand -> addBrandToFavorites(brand.id.toString()) }
                        Tracking.logUserEvent("Metric", hashMapOf(
                                "type" to "migratedFavoriteBrands",
                                "fullMigration" to "true",
                                "previousCount" to "0",
                                "numMigrated" to brands.size.toString()))
                    } else {
                        // Only older brands whose id is missing from favorites are added. For
                        // example, with 3 older brands, one of them already among 5 favorites, the
                        // event reports previousCount "5" and numMigrated 2. The adds are
                        // asynchronous and are not put into the local list.
                        favoriteBrandsResponse?.favorites?.let { favorites ->
                            val previousCount = favorites.size.toString()
                            var numMigrated = 0
                            brands.forEach { myBrand ->
                                favorites.find { myFavoriteBrand -> myFavoriteBrand.brand.id == myBrand.id } ?: run {
                                    addBrandToFavorites(myBrand.id.toString())
                                    numMigrated++
                                }
                            }
                            Tracking.logUserEvent("Metric", hashMapOf(
                                    "type" to "migratedFavoriteBrands",
                                    "fullMigration" to "false",
                                    "previousCount" to previousCount,
                                    "numMigrated" to numMigrated.toString()))
                        }
                    }
                }
            }
            // Set once legacy brands were loaded, so migration is attempted only once.
            if (myBrandsResponse != null) SharedPreferenceHelper.put("App Properties", "brand_favorites_migrated", true)
        }

        (ApplicationObjectsCollectionPool.getInstance().get("FavoriteBrandsResponse") as? FavoriteBrandsResponse)?.let { responseNotSynced ->
            responseNotSynced.favorites.forEach {
                // Pending pool favorites whose brand id is absent from the fetched list are
                // inserted at the front. Nothing merges when no page was fetched.
                favoriteBrand ->
                    favoriteBrandsResponse?.favorites?.find { favoriteBrandSynced -> favoriteBrandSynced.brand.id == favoriteBrand.brand.id } ?: favoriteBrandsResponse?.favorites?.add(0, favoriteBrand)
            }
        }
        favoriteBrandsResponse?.let { ApplicationObjectsCollectionPool.getInstance().put("FavoriteBrandsResponse", it) }
        // Stored even when the value is null.
        ApplicationObjectsCollectionPool.getInstance().put("numBrands", favoriteBrandsResponse?.favorites?.size)
        favoriteBrandsResponse?.let { callback?.favoriteBrands(it) }
    }

    /**
     * Enqueued asynchronously with empty handlers, so success and failure are both ignored.
     */
    private fun addBrandToFavorites(brandId: String) {
        val params = HashMap<String, String>()
        params["objectType"] = FavoriteType.BRAND.value
        params["brandId"] = brandId

        retroSyncRequestBuilder.getService().addFavoriteBrand(params).enqueue(object : CallbackWrapper<FavoriteBrand>() {
            override fun onErrorResponse(t: Throwable?, title: String?, message: String) {}

            override fun onSuccessfulResponse(response: FavoriteBrand) {}
        })
    }

    /**
     * Merges like syncEntity: the first response is kept and later ones append brands and replace
     * metadata. A null body changes nothing.
     */
    private fun updateLocalCache(brandsResponse: MyBrandsResponse?) {
        brandsResponse?.let {
            if (myBrandsResponse == null) {
                myBrandsResponse = it
            } else {
                myBrandsResponse?.metadata = it.metadata
                myBrandsResponse?.brands?.addAll(it.brands)
            }
        }
    }

    /**
     * Invoked at the end of updatePoolData with the merged response, only when one exists.
     */
    interface FavoriteBrandsCallback {
        fun favoriteBrands(favoriteBrandsResponse: FavoriteBrandsResponse)
    }


}
