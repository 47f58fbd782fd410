/*
 * Loads pages of product search results for a grid screen and publishes them through LiveData,
 * along with a count of active filters. getProducts builds request parameters from the page
 * request, the product query and an optional sort, then calls the search API. On success it writes
 * the category, filters and free-text search from the response back into productQuery, and splices
 * sponsored products and product cell ads into the first page. Later pages are appended onto a
 * cached response. pageRequest acts as the paging cursor: once it is null, getProducts does
 * nothing until initPageRequest or reloadProductData resets it.
 */
package com.ixletix.ui.productgrid

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.ixletix.core.CallbackWrapper
import com.ixletix.core.CoreUtils
import com.ixletix.core.IOCContainer
import com.ixletix.core.model.BrowseSuggestion
import com.ixletix.core.model.BrowseSuggestionResponse
import com.ixletix.core.model.PageRequest
import com.ixletix.core.model.Product
import com.ixletix.core.model.ProductQuery
import com.ixletix.core.model.ProductSort
import com.ixletix.core.orm.Suggestion
import com.ixletix.core.product.model.ProductCellAd
import com.ixletix.core.product.model.ProductSearchResponse
import com.ixletix.core.suggestion.ISuggestionFacade
import com.ixletix.core.util.CustomArrayList
import com.ixletix.core.util.KeyValuePair
import com.ixletix.core.util.ParamHelper
import com.ixletix.core.util.QueryPath
import com.ixletix.di.Injector
import com.ixletix.helper.AndroidUtils
import com.ixletix.helper.ImageUtils
import com.ixletix.helper.UtilsKt
import com.ixletix.ui.BaseViewModel
import kotlin.math.min

class ProductGridViewModel : BaseViewModel() {

    /**
     * Holds every page received so far. When null, the next successful response becomes the whole
     * list instead of being appended to one.
     */
    private var cachedProductList: ProductSearchResponse? = null

    // TODO - migrate to MutableLiveData
    // Note - this is set during getProducts() as part of the CallbackWrapper
    var hasPcas = false
    /**
     * Both flags are reset only when a response has offset 0, so they describe the first page and
     * keep their values while later pages load.
     */
    var hasSponsoredProducts = false

    /**
     * Pages of 36 starting at offset 0. Null means the backend reported no further page.
     */
    private var pageRequest: PageRequest? = PageRequest(36).withOffset(0)
    var productQuery: ProductQuery = ProductQuery.getInstance()

    private var productSort: ProductSort? = null
    private val productResponse = MutableLiveData<ProductSearchResponse>()
    /**
     * getBrowseSuggestions reads this list, and any entry of type CATEGORY there hides category
     * suggestions.
     */
    private val selectedSuggestions = ArrayList<BrowseSuggestion>()
    private val suggestionResponse = MutableLiveData<BrowseSuggestionResponse>()
    /**
     * Recomputed from zero on every successful response, not adjusted incrementally.
     */
    private val filterCount = MutableLiveData<Int>()

    /**
     * Used to place product cell ads at row ends, so it must match the grid's real column count.
     */
    var numColumns = 2

    /**
     * With resetCache true, earlier pages are dropped and the response replaces the list; pass
     * false to append the next page.
     */
    fun getProducts(resetCache: Boolean = true) {
        if (pageRequest == null) {
            // We've hit the end, just return
            return
        }
        if (resetCache) {
            clearCachedProductList()
        }
        val parameters = ArrayList<KeyValuePair>()
        // Paging, query and sort parameters are gathered in that order before being turned into
        // the path map.
        pageRequest?.addParameters(parameters)
        productQuery.addParameters(parameters)
        productSort?.let { parameters.add(KeyValuePair("sort", it.parameter)) }
        val queryPath = QueryPath.getPathMap(parameters)
        ParamHelper.addProductRelatedParams(queryPath)
        // Ask the search API to include sponsored products and product cell ads
        queryPath["includeSponsoredProducts"] = "true"
        queryPath["pca"] = "true"
        Injector.get().getSSApiService().getProducts(CoreUtils.locale.hostName, queryPath).enqueue(object : CallbackWrapper<ProductSearchResponse>() {
            override fun onSuccessfulResponse(successResponse: ProductSearchResponse) {
                var filterCount = 0
                successResponse.metadata?.let { paginatedMetadata ->

                    //If we have consumed all the pages then next pagination request will be null
                    pageRequest = paginatedMetadata.nextPageRequest
                    paginatedMetadata.category?.let {
                        // Keep querying with the category returned by the backend
                        productQuery.categoryId = it.id
                        // Example count: category 1 + shipping 1 + distinct filter types +
                        // distinct exclusion filter types + free text 1.
                        filterCount += 1
                    }
                    productQuery.shippingId?.takeIf { it.isNotEmpty() }?.let {
                        filterCount += 1
                    }

                    paginatedMetadata.filters?.takeIf { it.isNotEmpty() }?.let { list ->
                        list.forEach {
                            // Each filter id gets a one-letter type prefix, so Brand id 12 becomes
                            // b12. hasFilter prevents adding the same filter twice, and only
                            // Discount id "0" is mapped (to d0).
                            if (it.type == "Brand") {
                                if (!productQuery.hasFilter("b" + it.id)) {
                                    productQuery.addFilterSilently("b" + it.id)
                                }
                            } else if (it.type == "Color") {
                                if (!productQuery.hasFilter("c" + it.id)) {
                                    productQuery.addFilterSilently("c" + it.id)
                                }
                            } else if (it.type == "Discount") {
                                if (it.id == "0") {
                                    if (!productQuery.hasFilter("d0")) {
                                        productQuery.addFilterSilently("d0")
                                    }
                                }
                            } else if (it.type == "Retailer") {
                                if (!productQuery.hasFilter("r" + it.id)) {
                                    productQuery.addFilterSilently("r" + it.id)
                                }
                            }

                            // The rename runs after the prefix checks, so it only changes
                            // grouping. For example, filters Brand, Brand, Coupon and FreeShipping
                            // group into {Brand, Discount} and add 2.
                            if (arrayOf("PercentOff", "Coupon", "FreeShipping").contains(it.type)) {
                                //Group discount-like filters under the Discount type
                                it.type = "Discount"
                            }
                        }
                        filterCount += list.groupBy {
                            it.type
                        }.size
                        // Exclusion filters are counted only inside this block, that is, only when
                        // the filters list is non-empty.
                        paginatedMetadata.exclusionFilters?.let { exclusionFilters ->
                            if (exclusionFilters.isNotEmpty()) {
                                filterCount += exclusionFilters.groupBy {
                                    it.type
                                }.size
                            }
                        }
                    }
                    // Up to 3 sponsored products on tablets and 1 on other devices.
                    val premiumCount = if (AndroidUtils.isTablet()) 3 else 1
                    val sponsoredProductFindings = CustomArrayList<Product>()
                    val productCellAdsProvided = CustomArrayList<Product>()
                    // Sponsored products and product cell ads are inserted only into the page at
                    // offset 0; later pages are appended unchanged.
                    if (paginatedMetadata.offset == 0) {
                        hasSponsoredProducts = false
                        hasPcas = false
                        successResponse.sponsoredProducts?.let {
                            if (it.isNotEmpty()) {
                                hasSponsoredProducts = true
                                // min keeps subList in range when fewer sponsored products than
                                // premiumCount are returned.
                                sponsoredProductFindings.addAll(it.subList(0, min(premiumCount, successResponse.sponsoredProducts.size)))
                            }
                        }

                        sponsoredProductFindings.forEach { sponsoredProduct ->
                            sponsoredProduct.isSponsored = true
                            // Each sponsored product is tagged with its retailer id and the ad
                            // name from the metadata, if present.
                            sponsoredProduct.sponsoredRetailerId = sponsoredProduct.retailer.id.toString()
                            sponsoredProduct.sponsoredAdName = paginatedMetadata.sponsoredProductsAd?.name
                        }

                        // Prepended at index 0 in backend order, so they fill the top of the grid
                        // before any ad positions are computed.
                        successResponse.products.addAll(0, sponsoredProductFindings)

                        successResponse.productCellAds?.let {
                            if (it.isNotEmpty()) {
                                val importList = it.flatMap {
                                    initializeArray(it)
                                }
                                // Fewer than 40 total results allows one ad; otherwise up to three
                                // are allowed.
                                val maxPcaBar = if (paginatedMetadata.total < 40) 1 else 3
                                productCellAdsProvided.addAll(ArrayList(importList).subList(0, min(maxPcaBar, importList.size)))
                            }
                        }


                        // Add in PCA's
                        if (productCellAdsProvided.size > 0) {
                            hasPcas = true
                            // The first ad ends a row: with 2 columns and no sponsored products,
                            // index 2*1-1=1 (end of row one); with sponsored products, 2*2-1=3
                            // (end of row two).
                            val startingIndex = numColumns * (if (sponsoredProductFindings.size <= 0) 1 else 2) - 1

                            productCellAdsProvided.forEachIndexed { index, product ->
                                val position = startingIndex + index * numColumns * 3
                                // An ad exactly at the end is appended, and one beyond the end is
                                // skipped.
                                if (position < successResponse.products.size) {
                                    successResponse.products.add(position, product)
                                } else if (position == successResponse.products.size) {
                                    successResponse.products.add(product)
                                }
                            }
                        }
                    }
                    // Runs before textSearch is overwritten below, so the stored suggestion
                    // records the search that was sent. It uses the first product's image as a
                    // thumbnail and the query serialized to JSON.
                    successResponse.products.takeIf { it.isNotEmpty() }?.let { list ->
                        productQuery.textSearch?.takeIf { it.isNotEmpty() }?.let {
                            val displayMetrics = Injector.get().appContext().resources.displayMetrics
                            val json = Gson().toJson(productQuery)
                            val searchTitle = productQuery.textSearch
                            val imageUrl = list[0].image
                            val imageWithThumbSize = ImageUtils.getThumbnailImage(imageUrl, displayMetrics)

                            storeSearchSuggestion(Suggestion(searchTitle, imageWithThumbSize, json, System.currentTimeMillis()))
                        }
                    }
                    // singleOrNull yields null when the backend returns zero or several free-text
                    // searches, which clears textSearch.
                    productQuery.textSearch = paginatedMetadata.freeTextSearches?.singleOrNull()
                    if (productQuery.textSearch?.isNotEmpty() == true) {
                        filterCount += 1
                    }
                    // When a cache exists, the new products are appended and its metadata
                    // replaced, then the whole cache is republished; otherwise this response
                    // becomes the cache.
                    cachedProductList?.apply {
                        products.addAll(successResponse.products)
                        this.metadata = paginatedMetadata
                    }?.let {
                        productResponse.value = it
                    } ?: let {
                        cachedProductList = successResponse
                        productResponse.value = cachedProductList
                    }
                } ?: let {
                    // No paginated metadata in the response
                    pageRequest = null
                }

                // Publish the number of active filters
                this@ProductGridViewModel.filterCount.value = filterCount
            }

            override fun onErrorResponse(call: Throwable?, title: String?, message: String) {
                // Only the message is forwarded; the throwable and title are not used.
                errorResponse.value = message
            }
        })
    }

    /**
     * Converts each ad element into a product. mapNotNull drops any element for which getAdProduct
     * returns null.
     */
    private fun initializeArray(productCellAd: ProductCellAd): List<Product> {
        return productCellAd.elements.mapNotNull {
            UtilsKt.getAdProduct(it.title, it.imageUrls.mobile, it.imageUrls.desktop, it.customUrl)
        }.filter {
            // Drop ads whose redirect URL points at app.adjust.com
            it.adRedirectUrl?.host != "app.adjust.com"
        }
    }

    /**
     * Publishes quick filters as browse suggestions, but nothing is published when the response
     * has no quick filters.
     */
    private fun getBrowseSuggestions(productSearchResponse: ProductSearchResponse) {
        productSearchResponse.quickFilters?.takeIf { it.size > 0 }?.let {
            val browseSuggestionResponse = BrowseSuggestionResponse()
            browseSuggestionResponse.suggestions = it
            browseSuggestionResponse.suggestions?.takeIf { it.size > 0 }?.let {

                // Hide category suggestions once a category suggestion is selected
                var showSuggestions = true
                // Any single selected CATEGORY suggestion is enough to exclude every CATEGORY
                // suggestion from the list.
                if (selectedSuggestions.size > 0) {
                    for (suggestion in selectedSuggestions) {
                        if (suggestion.type == "CATEGORY") {
                            showSuggestions = false
                            break
                        }
                    }
                }

                val finalSuggestionList = ArrayList<BrowseSuggestion>()
                if (showSuggestions) {
                    finalSuggestionList.addAll(it)
                } else {
                    for (suggestion in it) {
                        if (suggestion.type != "CATEGORY")
                            finalSuggestionList.add(suggestion)
                    }
                }
                val res = BrowseSuggestionResponse()
                res.suggestions = finalSuggestionList
                suggestionResponse.value = res
            }
        }
    }

    /**
     * Restores the first-page cursor, which is also what re-enables getProducts after paging has
     * ended.
     */
    fun initPageRequest() {
        pageRequest = PageRequest(36).withOffset(0)
    }

    /**
     * Fetches the suggestion service from the container and casts it to ISuggestionFacade before
     * storing.
     */
    fun storeSearchSuggestion(searchResult: Suggestion) {
        (IOCContainer.getInstance().getObject(IOCContainer.ObjectName.SUGGESTION_SERVICE, "PGVM") as ISuggestionFacade).storeSearchResult(searchResult)
    }

    /**
     * A null sort keeps the current sort. Paging restarts at offset 0, and getProducts runs with
     * resetCache true, so earlier pages are discarded.
     */
    fun reloadProductData(sort: ProductSort? = null) {
        sort?.let {
            this.productSort = sort
        }
        initPageRequest()
        getProducts()
    }

    fun clearCachedProductList() {
        cachedProductList = null
    }

    /**
     * Exposes the accumulated product list, which is republished after every page.
     */
    fun productResponse(): MutableLiveData<ProductSearchResponse> {
        return productResponse
    }

    /**
     * Exposes the active filter count computed on each successful response.
     */
    fun filterCountResponse(): MutableLiveData<Int> {
        return filterCount
    }
}
