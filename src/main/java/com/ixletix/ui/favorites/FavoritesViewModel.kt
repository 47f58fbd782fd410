/*
 * Loads the user's favorite products from the API in pages, keeping two separate lists: the full
 * favorites and a sale-only list requested with the single filter d0. Each list has its own page
 * request, sort, cached product list and LiveData. A refresh resets the page request and clears
 * the cache, and later calls append the next page. After each response, the next page request
 * comes from the metadata. Full-list responses also copy the server's active category, filters and
 * text search into productQuery and publish a count of active filter groups.
 */
package com.ixletix.ui.favorites

import androidx.lifecycle.MutableLiveData
import com.ixletix.core.ApplicationObjectsCollectionPool
import com.ixletix.core.CallbackWrapper
import com.ixletix.core.CoreUtils
import com.ixletix.core.favorite.model.FavoritesResponse
import com.ixletix.core.model.PageRequest
import com.ixletix.core.model.Product
import com.ixletix.core.model.ProductQuery
import com.ixletix.core.model.ProductSort
import com.ixletix.core.util.ParamHelper
import com.ixletix.core.util.SharedPreferenceHelper
import com.ixletix.di.Injector
import com.ixletix.ui.BaseViewModel

class FavoritesViewModel : BaseViewModel() {

    private val filterCount = MutableLiveData<Int>()
    private val favoriteProductsResponse = MutableLiveData<List<Product>>()
    private val favoriteSaleProductsResponse = MutableLiveData<List<Product>>()
    /**
     * Each page is appended to these lists, and the same list instances are posted to the
     * LiveData, so observers see the accumulated products.
     */
    private val cachedProductList = mutableListOf<Product>()
    private val cachedSaleProductList = mutableListOf<Product>()

    private var productSort: ProductSort? = null
    private var saleProductSort: ProductSort? = null

    var totalProductCount = 0
    var totalSaleProductCount = 0

    /**
     * A null value means no further page exists. Only a refresh replaces it with a fresh request.
     */
    private var pageRequest: PageRequest? = PageRequest(36).withOffset(0)
    private var salePageRequest: PageRequest? = PageRequest(36).withOffset(0)

    /**
     * The success callback of getFavoriteProducts writes the category, filters and text search
     * reported by the server back into this query.
     */
    var productQuery: ProductQuery = ProductQuery.getInstance()

    /**
     * Load favorite products
     */
    fun getFavoriteProducts(isRefresh: Boolean = false) {
        if (isRefresh) {
            pageRequest = PageRequest(36).withOffset(0)
            cachedProductList.clear()
        }
        // Skips the call once pagination has ended, unless isRefresh just reset the request above.
        pageRequest ?: return
        val params = HashMap<String, String>()
        pageRequest?.addParameters(params)
        productSort?.let { params["sort"] = it.parameter }
        productQuery.addParameters(params)
        ParamHelper.addProductRelatedParams(params)
        Injector.get().ssApiService.getFavoriteProducts(
            CoreUtils.locale.hostName, params
        )
            .enqueue(object : CallbackWrapper<FavoritesResponse>() {
                override fun onSuccessfulResponse(response: FavoritesResponse) {
                    var count = 0
                    // Falls back to 0 when metadata is missing. The value is stored even in that
                    // case.
                    this@FavoritesViewModel.totalProductCount = response.metadata?.total ?: 0
                    storeUserFavoriteCount()
                    response.metadata?.let {
                        // A null nextPageRequest ends paging, and later non-refresh calls then do
                        // nothing.
                        pageRequest = it.nextPageRequest
                        it.category?.let {category ->
                            productQuery.categoryId = category.id
                            count++
                        }

                        productQuery.shippingId?.let {
                            if(it.isNotEmpty()) {
                                count++
                            }
                        }
                        if (!it.filters.isNullOrEmpty() ) {
                            it.filters?.forEach {
                                // The match uses the type as received. A PercentOff, Coupon or
                                // FreeShipping filter is renamed below only after this check, so
                                // it adds no d0 filter here.
                                when (it.type){
                                    "Brand" -> {
                                        // Checking hasFilter first keeps repeated pages from
                                        // adding the same filter twice.
                                        if (!productQuery.hasFilter("b${it.id}")) {
                                            productQuery.addFilterSilently("b${it.id}")
                                        }
                                    }
                                    "Color" -> {
                                        if (!productQuery.hasFilter("c${it.id}")) {
                                            productQuery.addFilterSilently("c${it.id}")
                                        }
                                    }
                                    "Discount" -> {
                                        if (it.id=="0") {
                                            if (!productQuery.hasFilter("d0")) {
                                                productQuery.addFilterSilently("d0")
                                            }
                                        }
                                    }
                                    "Retailer" -> {
                                        if (!productQuery.hasFilter("r${it.id}")) {
                                            productQuery.addFilterSilently("r${it.id}")
                                        }
                                    }
                                }
                                if (arrayOf("PercentOff","Coupon","FreeShipping").contains(it.type)) {
                                    it.type = "Discount"
                                }
                            }
                            // Counts distinct types after the renaming, so filters of type Brand,
                            // Brand, Coupon and FreeShipping count as 2: Brand and Discount.
                            count += it.filters!!.groupBy {
                                it.type
                            }.size

                            if(!it.exclusionFilters.isNullOrEmpty()) {
                                count += it.exclusionFilters!!.groupBy {
                                    it.type
                                }.size
                            }
                        }
                        // singleOrNull leaves textSearch null when the server returns no searches
                        // or more than one.
                        productQuery.textSearch = it.freeTextSearches?.singleOrNull()
                        if (!productQuery.textSearch.isNullOrEmpty()) {
                            count++
                        }

                        cachedProductList.addAll(response.favorites.map { it.product })
                        favoriteProductsResponse.value = cachedProductList
                    }
                    // Without metadata, no products are appended and paging stops.
                    if(response.metadata == null){
                        pageRequest = null
                    }
                    // Posted on every successful response, so a response without metadata
                    // publishes 0.
                    filterCount.value = count
                }

                override fun onErrorResponse(t: Throwable?, title: String?, message: String) {
                    errorResponse.value = message
                }
            })
    }

    /**
     * Store number of favorites in the application cache and shared preferences
     */
    private fun storeUserFavoriteCount() {
        // Both stores use the key numFavorites and hold the same total.
        ApplicationObjectsCollectionPool.getInstance().put("numFavorites", totalProductCount)
        SharedPreferenceHelper.put("User_Event_Stats", "numFavorites", totalProductCount);
    }

    /**
     * Passing null keeps the previously chosen sort, and the list always reloads from the first
     * request.
     */
    fun reloadProductData(sort : ProductSort? = null){
        sort?.let {
            productSort = it
        }
        getFavoriteProducts(true)
    }

    fun reloadSaleProductData(sort : ProductSort? = null){
        sort?.let {
            saleProductSort = it
        }
        getFavoriteSaleProducts(true)
    }

    fun getFavoriteSaleProducts(isRefresh: Boolean = false) {
        if (isRefresh) {
            salePageRequest = PageRequest(36).withOffset(0)
            cachedSaleProductList.clear()
        }
        salePageRequest ?: return

        // The sale request's query has its filters cleared and only d0 added, so d0 is its sole
        // filter. The sale response is never written back to productQuery.
        val allProductQuery = ProductQuery.getInstance().clone()
        allProductQuery.clearFilters()
        allProductQuery.withFilter("d0")

        val params = HashMap<String, String>()
        salePageRequest?.addParameters(params)
        saleProductSort?.let { params["sort"] = it.parameter }
        allProductQuery.addParameters(params)
        ParamHelper.addProductRelatedParams(params)
        Injector.get().ssApiService.getFavoriteProducts(
            CoreUtils.locale.hostName, params
        )
            .enqueue(object : CallbackWrapper<FavoritesResponse>() {
                override fun onSuccessfulResponse(response: FavoritesResponse) {
                    // Sale responses update only the sale total. They don't touch the stored
                    // favorite count or filterCount.
                    this@FavoritesViewModel.totalSaleProductCount = response.metadata?.total ?: 0
                    response.metadata?.let {
                        salePageRequest = it.nextPageRequest
                        cachedSaleProductList.addAll(response.favorites.map { it.product })
                        favoriteSaleProductsResponse.value = cachedSaleProductList
                    }
                    // Missing metadata stops sale paging in the same way as the full list.
                    if(response.metadata == null){
                        salePageRequest = null
                    }
                }

                override fun onErrorResponse(t: Throwable?, title: String?, message: String) {
                    errorResponse.value = message
                }
            })
    }





    /**
     * The mutable LiveData is returned directly, so callers can observe the values and also set
     * them.
     */
    fun favoriteProductsResponse() = favoriteProductsResponse

    fun favoriteSaleProductsResponse() = favoriteSaleProductsResponse

    fun filterCountResponse() = filterCount


}
