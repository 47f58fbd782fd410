/*
 * Backs a product filter screen by turning the current product query into server requests and
 * publishing the results as LiveData. updateFilterList sends the query, paging and sort to the
 * product or favorites listing endpoint and turns the returned metadata into one summary row per
 * filter. getFilterHistogram and getCategoryHistogram fetch the option lists for a single filter
 * or for the category picker. All request builders read the shared productQuery, and
 * isFavoriteFilter picks the favorites endpoints instead of the product ones. getCategoryHistogram
 * depends on categoryList, so getCategoryList must have published a list first or the histogram
 * response is dropped; category and country lists are cached in an app-wide pool.
 */
package com.ixletix.ui.filter

import androidx.lifecycle.MutableLiveData

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ixletix.core.ApplicationObjectsCollectionPool
import com.ixletix.core.CallbackWrapper
import com.ixletix.core.CoreUtils
import com.ixletix.core.category.model.CategoryListResponse
import com.ixletix.core.favorite.model.FavoritesResponse
import com.ixletix.core.filter.FilterName
import com.ixletix.core.model.Brand
import com.ixletix.core.model.Category
import com.ixletix.core.model.Color
import com.ixletix.core.model.Condition
import com.ixletix.core.model.Discount
import com.ixletix.core.model.Filter
import com.ixletix.core.model.Heel
import com.ixletix.core.model.Material
import com.ixletix.core.model.PageRequest
import com.ixletix.core.model.PaginatedMetadata
import com.ixletix.core.model.Price
import com.ixletix.core.model.ProductHistogramResponse
import com.ixletix.core.model.ProductQuery
import com.ixletix.core.model.ProductSort
import com.ixletix.core.model.Retailer
import com.ixletix.core.model.SearchFilter
import com.ixletix.core.model.Size
import com.ixletix.core.product.model.ProductSearchResponse
import com.ixletix.core.request.authenticated.RetroShippingRequestBuilder
import com.ixletix.core.shipping.model.Country
import com.ixletix.core.shipping.model.CountryResponse
import com.ixletix.core.util.KeyValuePair
import com.ixletix.core.util.ParamHelper
import com.ixletix.core.util.QueryPath
import com.ixletix.di.Injector
import com.ixletix.model.FilterOption
import com.ixletix.ui.BaseViewModel

import java.util.ArrayList

class FilterViewModel : BaseViewModel() {

    /**
     * One FilterOption per filter row, replaced as a whole list on each successful listing
     * response.
     */
    private val appliedFilters = MutableLiveData<List<FilterOption>>()
    private val activityTitle = MutableLiveData<String>()
    /**
     * Holds metadata.total from the last listing response.
     */
    private val resultCount = MutableLiveData<Int>()
    /**
     * Stays null until the first tracked refresh, which sets it to 0; see incrementChangeCount.
     */
    private val changeCount = MutableLiveData<Int>()
    /**
     * Full category list from getCategoryList; getCategoryHistogram rewrites parentIds in it and
     * may insert a synthetic root at index 0.
     */
    private val categoryList = MutableLiveData<ArrayList<Category>>()
    private val countryList = MutableLiveData<ArrayList<Country>>()

    /**
     * Each histogram list published here starts with a synthetic "All ..." entry with id -1,
     * except the discount list when it holds only deals.
     */
    internal val colorHistogram = MutableLiveData<List<Color>>()
    internal val priceHistogram = MutableLiveData<List<Price>>()
    internal val sizeHistogram = MutableLiveData<List<Size>>()
    internal val heelHeightHistogram = MutableLiveData<List<Heel>>()
    internal val brandHistogram = MutableLiveData<List<Brand>>()
    internal val retailerHistogram = MutableLiveData<List<Retailer>>()
    /**
     * Mixes discount and deal entries, hence the shared SearchFilter element type.
     */
    internal val discountHistogram = MutableLiveData<List<SearchFilter>>()
    internal val conditionHistogram = MutableLiveData<List<Condition>>()
    private val categoryHistogram = MutableLiveData<List<Category>>()
    internal val materialHistogram = MutableLiveData<List<Material>>()
    /**
     * Switches every request in this class to the favorites endpoints and changes the default
     * Category and Color rows.
     */
    var isFavoriteFilter = false
    /**
     * Copied from each listing response's metadata; not read in this class.
     */
    var showHeelHeightFilter = false
    /**
     * While null, no sort parameter is added to listing requests.
     */
    private var productSort: ProductSort? = null
    /**
     * Never reassigned here, so every listing request sends the same paging parameters.
     */
    private var pageRequest: PageRequest = PageRequest(1).withOffset(0)

    /**
     * Shared instance whose parameters and filter tokens drive all requests; the histogram
     * handlers also read its filter list to decide which entries are selected.
     */
    var productQuery: ProductQuery = ProductQuery.getInstance()

    /**
     * Reloads the summary rows for the current query; pass trackChanges = false to refresh rows
     * and result count without bumping changeCount.
     */
    fun updateFilterList(trackChanges: Boolean = true) {
        // Parameters are appended in a fixed order: paging first, then the query, then the
        // optional sort.
        val parameters = mutableListOf<KeyValuePair>()
        pageRequest.addParameters(parameters)
        productQuery.addParameters(parameters)
        productSort?.let { parameters.add(KeyValuePair("sort", it.parameter)) }

        // The pair list becomes a mutable map so the shared product parameters and the sponsored
        // flag can be added before sending.
        val map = QueryPath.getPathMap(parameters)
        ParamHelper.addProductRelatedParams(map)
        map["includeSponsoredProducts"] = "true"
        if (isFavoriteFilter) {
            Injector.get().ssApiService.getFavoriteProducts(CoreUtils.locale.hostName, map).enqueue(object : CallbackWrapper<FavoritesResponse>() {
                override fun onSuccessfulResponse(response: FavoritesResponse) {
                    // A response without metadata updates nothing and raises no error, so the
                    // previous rows and counts stay visible.
                    response.metadata?.let { metadata ->
                        getFiltersFromMetadata(metadata, trackChanges)
                    }
                }

                override fun onErrorResponse(t: Throwable?, title: String?, message: String) {
                    // errorResponse comes from BaseViewModel; the same message path is used by
                    // every request in this class.
                    errorResponse.value = message
                }
            })
        } else {
            Injector.get().ssApiService.getProducts(CoreUtils.locale.hostName, map).enqueue(object : CallbackWrapper<ProductSearchResponse>() {
                override fun onSuccessfulResponse(response: ProductSearchResponse) {
                    response.metadata?.let { metadata ->
                        getFiltersFromMetadata(metadata, trackChanges)
                    }
                }

                override fun onErrorResponse(t: Throwable?, title: String?, message: String) {
                    errorResponse.value = message
                }
            })
        }
    }

    /**
     * Rows are always built in this order: Category, Size, Price, optional Color, Brand, optional
     * Fabric, Store, Condition, Discount, Keyword, so the screen can rely on a stable layout.
     */
    private fun getFiltersFromMetadata(metadata: PaginatedMetadata, trackChanges: Boolean){
        val filterList = ArrayList<FilterOption>()
        // A known category gives an active row with its shortName; otherwise favorites show "All
        // Products" and normal search shows an empty summary.
        metadata.category?.let { category ->
            filterList.add(FilterOption("Category", "Category", category.shortName, true))
        } ?: if (isFavoriteFilter)
            filterList.add(FilterOption("Category", "Category", "All Products"))
        else
            filterList.add(FilterOption("Category", "Category", ""))
        showHeelHeightFilter = metadata.isShowHeelHeightFilter
        // This branch summarizes filters the server reports as applied; the else branch emits the
        // same rows with default, inactive summaries.
        if (!metadata.filters.isNullOrEmpty()) {
            val filters = metadata.filters!!
            // PercentOff, Coupon and FreeShipping entries are retyped in place so they group under
            // one key; for example one PercentOff plus one Coupon yields the Discount row "2
            // Discounts selected".
            filters.filter { it.type in arrayOf("PercentOff", "Coupon", "FreeShipping") }
                    .forEach { it.type = "Discount" }
            // Maps each filter type to the applied filters of that type, in response order;
            // groupBy never creates an empty list.
            val discoveredFilterMap = filters.groupBy({ it.type }, { it })
            addFilterOption("Size", "Size", discoveredFilterMap, filterList)
            addFilterOption("Price", "Price", discoveredFilterMap, filterList)
            // Color appears when metadata allows it or always in favorites mode.
            if (metadata.isShowColorFilter || isFavoriteFilter)
                addFilterOption("Color", "Color", discoveredFilterMap, filterList, "All Colors")

            // The exclusion summary replaces the normal one only when some exclusion filter has
            // type Brand; for example two excluded brands give "All Brands, excluding 2 Brands".
            if (metadata.exclusionFilters.isNullOrEmpty() || metadata.exclusionFilters!!.none { it.type == "Brand" }) {
                addFilterOption("Brand", "Brand", discoveredFilterMap, filterList, "All Brands")
            } else {
                // Non-null here because this branch requires a non-empty exclusion list.
                val map = metadata.exclusionFilters?.groupBy({ it.type }, { it })
                addFilterExclusion("Brand", "Brand", map!!, filterList)
            }

            if (metadata.isShowMaterialFilter)
                // The key MaterialTag is shown under the label Fabric, so plurals read "Fabrics".
                addFilterOption("MaterialTag", "Fabric", discoveredFilterMap, filterList, "All Fabrics")

            if (metadata.exclusionFilters.isNullOrEmpty() || metadata.exclusionFilters!!.none { it.type == "Retailer" }) {
                // Key Retailer is labelled Store, so three applied retailers read "3 Stores
                // selected".
                addFilterOption("Retailer", "Store", discoveredFilterMap, filterList, "All Stores")
            } else {
                val map = metadata.exclusionFilters?.groupBy({ it.type }, { it })
                addFilterExclusion("Retailer", "Store", map!!, filterList)
            }

            // The row is named Condition even though the filter type is ProductState; exactly one
            // applied state shows its name and is active, while two or more show "New & Pre-owned"
            // and are inactive.
            discoveredFilterMap["ProductState"]?.let {
                filterList.add(FilterOption("Condition", "Condition", if (it.size == 1) it[0].name
                    else "New & Pre-owned", it.size == 1))
            } ?: filterList.add(FilterOption("Condition", "Condition", "New & Pre-owned", false))
            // Counts the entries normalized to Discount above, not only those originally typed
            // Discount.
            addFilterOption("Discount", "Discount", discoveredFilterMap, filterList)
        } else {
            // With no applied filters, every row falls back to its default summary and none is
            // marked active.
            filterList.add(FilterOption("Size", "Size", ""))
            filterList.add(FilterOption("Price", "Price", ""))
            if (metadata.isShowColorFilter || isFavoriteFilter)
                filterList.add(FilterOption("Color", "Color", ""))

            filterList.add(FilterOption("Brand", "Brand", "All Brands"))
            if (metadata.isShowMaterialFilter)
                filterList.add(FilterOption("MaterialTag", "Fabric", "All Fabrics"))

            filterList.add(FilterOption("Retailer", "Store", "All Stores"))
            filterList.add(FilterOption("Condition", "Condition", "New & Pre-owned"))

            filterList.add(FilterOption("Discount", "Discount", ""))
        }

        // Any free-text search makes the Keyword row active; the searches themselves are not
        // listed.
        if (!metadata.freeTextSearches.isNullOrEmpty()) {
            filterList.add(FilterOption("Keyword", "Keyword", "Keywords Applied", true))
        } else
            filterList.add(FilterOption("Keyword", "Keyword", ""))

        // The Size row stays in the list but is disabled, and its summary is replaced with
        // guidance text.
        if (!metadata.isShowSizeFilter)
            filterList.firstOrNull { it.filterName == "Size" }?.apply {
                isEnabled = false
                currentFilters = "Select another category to enable size filters"
            }

        // Rows are published before the result count and change count, so observers of the later
        // values see the new rows already set.
        appliedFilters.value = filterList
        resultCount.value = metadata.total
        if (trackChanges)
            incrementChangeCount()
    }

    /**
     * Fetches option counts for one filter and publishes them with the current selections marked.
     * filter.filterOptions is used as a regex over parameter values to remove this filter's own
     * selections from the request, so the server returns every option rather than only the chosen
     * ones. The response is then dispatched on filter.filterName, where comma-joined names such as
     * "Size,HeelHeight" are separate cases.
     */
    fun getFilterHistogram(filter: FilterName){
        val parameters = QueryPath.extractParameters(productQuery)
        // Regex.matches needs the whole value to match; with a pattern like ^[s][0-9]+ the value
        // s12 is removed, but s12x is kept.
        parameters.removeAll { Regex(filter.filterOptions).matches(it.value) }
        // Tells the server which histogram or histograms to compute.
        parameters.add(KeyValuePair("filters", filter.filterName))
        parameters.add(KeyValuePair("pruneCategoryHistogram", "false"))
        val map = QueryPath.getPathMap(parameters)
        ParamHelper.addProductRelatedParams(map)
        map["abbreviatedCategoryHistogram"] = "false"
        // The same endpoint choice as in updateFilterList, based on isFavoriteFilter.
        val request = if (isFavoriteFilter)
            Injector.get().ssApiService.getFavoritesHistogram(CoreUtils.locale.hostName, map)
        else
            Injector.get().ssApiService.getProductsHistogram(CoreUtils.locale.hostName, map)
        request.enqueue(object : CallbackWrapper<ProductHistogramResponse>() {
            override fun onSuccessfulResponse(response: ProductHistogramResponse) {
                // A filterName not listed below is ignored, and nothing is published.
                when (filter.filterName) {
                    "Size" -> {
                        // An empty or null size list returns from the whole callback, leaving
                        // sizeHistogram as it was.
                        val sizes = response.getSizeHistogram()
                        if(sizes.isNullOrEmpty())
                            return
                        // Size selections are found with a fixed pattern, lowercase s followed by
                        // digits, rather than filter.filterOptions.
                        val selected = productQuery.filter.filter { Regex("^[s][0-9]+").matches(it) }
                        if (selected.isNotEmpty()) {
                            // Only sets flags to true; entries not selected keep whatever
                            // isSelected value the response carried.
                            sizes.filter { selected.contains(it.filterId) }.forEach { it.isSelected = true }
                        }
                        // The -1 entry is checked only when nothing is selected; for query tokens
                        // ["s12", "c3"], the size with filterId s12 is checked and "All Sizes" is
                        // not.
                        val size = Size().apply {
                            id = -1L
                            name = "All Sizes"
                            isSelected = selected.isEmpty()
                        }
                        sizes.add(0, size)
                        sizeHistogram.value = sizes
                    }
                    "Price" -> {
                        // There is no emptiness check here, so an empty price histogram still
                        // publishes a single "All Prices" row.
                        val prices = response.getPriceHistogram()
                        val selected = productQuery.filter.filter { Regex(filter.filterOptions).matches(it) }
                        if (selected.isNotEmpty()) {
                            prices.filter { selected.contains(it.filterId) }.forEach { it.isSelected = true }
                        }
                        val price = Price().apply {
                            id = -1L
                            name = "All Prices"
                            isSelected = selected.isEmpty()
                        }
                        prices.add(0, price)
                        priceHistogram.value = prices
                    }
                    "Color" -> {
                        val colors = response.getColorHistogram()
                        val selected = productQuery.filter.filter { Regex(filter.filterOptions).matches(it) }
                        if (selected.isNotEmpty()) {
                            colors.filter { selected.contains(it.filterId) }.forEach { it.isSelected = true }
                        }
                        val color = Color().apply {
                            id = -1L
                            name = "All Colors"
                            isSelected = selected.isEmpty()
                        }
                        colors.add(0, color)
                        colorHistogram.value = colors
                    }
                    "ProductState" -> {
                        // ProductState options are published to conditionHistogram, matching the
                        // Condition summary row.
                        val conditions = response.getProductStateHistogram()
                        val selected = productQuery.filter.filter { Regex(filter.filterOptions).matches(it) }
                        if (selected.isNotEmpty()) {
                            conditions.filter { selected.contains(it.filterId) }.forEach { it.isSelected = true }
                        }
                        val condition = Condition().apply {
                            id = -1L
                            name = "All Conditions"
                            isSelected = selected.isEmpty()
                        }
                        conditions.add(0, condition)
                        conditionHistogram.value = conditions
                    }
                    "Brand" -> {
                        val brands = response.getBrandHistogram()
                        val selected = productQuery.filter.filter { Regex(filter.filterOptions).matches(it) }
                        if (selected.isNotEmpty()) {
                            // Unlike the Size, Price and Color cases, flags are cleared when
                            // nothing is selected, so "All Brands" is the only checked entry.
                            brands.filter { selected.contains(it.filterId) }.forEach { it.isSelected = true }
                        } else {
                            brands.forEach { it.isSelected = false }
                        }
                        val brand = Brand().apply {
                            id = -1L
                            name = "All Brands"
                            isSelected = selected.isEmpty()
                        }
                        brands.add(0, brand)
                        brandHistogram.value = brands
                    }
                    "Retailer" -> {
                        val retailers = response.retailerHistogram
                        val selected = productQuery.filter.filter { Regex(filter.filterOptions).matches(it) }
                        if (selected.isNotEmpty()) {
                            retailers.filter { selected.contains(it.filterId) }.forEach { it.isSelected = true }
                        } else {
                            retailers.forEach { it.isSelected = false }
                        }
                        val retailer = Retailer().apply {
                            id = -1L
                            name = "All Stores"
                            isSelected = selected.isEmpty()
                        }
                        retailers.add(0, retailer)
                        retailerHistogram.value = retailers
                    }
                    "Retailer,TopRetailer" -> {
                        val retailers = response.retailerHistogram
                        val selected = productQuery.filter.filter { Regex(filter.filterOptions).matches(it) }
                        if (selected.isNotEmpty()) {
                            retailers.filter { selected.contains(it.filterId) }.forEach { it.isSelected = true }
                        } else {
                            retailers.forEach { it.isSelected = false }
                        }
                        val retailer = Retailer().apply {
                            id = -1L
                            name = "All Stores"
                            isSelected = selected.isEmpty()
                        }
                        retailers.add(0, retailer)
                        retailerHistogram.value = retailers
                    }
                    "Brand,TopBrand" -> {
                        val brands = response.brandHistogram
                        val selected = productQuery.filter.filter { Regex(filter.filterOptions).matches(it) }
                        if (selected.isNotEmpty()) {
                            brands.filter { selected.contains(it.filterId) }.forEach { it.isSelected = true }
                        } else {
                            brands.forEach { it.isSelected = false }
                        }
                        val brand = Brand().apply {
                            id = -1L
                            name = "All Brands"
                            isSelected = selected.isEmpty()
                        }
                        brands.add(0, brand)
                        brandHistogram.value = brands
                    }
                    "Deal,Discount" -> {
                        // Builds one list: the discount block, which is the "All" row, the
                        // discounts and the spacers, followed by the deals.
                        val histogram = mutableListOf<SearchFilter>()
                        val retrofitDiscounts = response.getDiscountHistogram()
                        if (!retrofitDiscounts.isNullOrEmpty()) {
                            val discounts = retrofitDiscounts
                            // Discount selections match lowercase d followed by digits; deals use
                            // lowercase o followed by digits below.
                            val selected = productQuery.filter.filter { Regex("^[d][0-9]+").matches(it) }
                            if (selected.isNotEmpty()) {
                                discounts.filter { selected.contains(it.filterId) }.forEach { it.isSelected = true }
                            }
                            val discount = Discount().apply {
                                id = -1L
                                name = "Regular and sale items"
                                isSelected = selected.isEmpty()
                            }
                            discounts.add(0, discount)
                            // Empty spacer row placed before the first entry with id 100 or 101 and at the end
                            val spacer = Discount().apply {
                                id = -2L
                                name = ""
                                isSelected = false
                            }
                            // indexOfFirst returns -1 when nothing matches, and takeIf drops it,
                            // so only the trailing spacer is added. For [All(-1), A(5), B(100), C]
                            // the result is [All, A, spacer, B, C, spacer], with the same spacer
                            // instance used twice.
                            discounts.indexOfFirst { it.id == 100L || it.id == 101L }.takeIf { it >= 0 }?.let { index ->
                                discounts.add(index, spacer)
                            }
                            discounts.add(spacer)
                            histogram.addAll(discounts)
                        }
                        // Deals get no "All" row of their own; if both lists are empty, an empty
                        // list is still published and replaces the previous one.
                        val retrofitDeals = response.getDealHistogram()
                        if (!retrofitDeals.isNullOrEmpty()) {
                            val deals = retrofitDeals
                            val selected = productQuery.filter.filter { Regex("^[o][0-9]+").matches(it) }
                            if (selected.isNotEmpty()) {
                                deals.filter { selected.contains(it.filterId) }.forEach { it.isSelected = true }
                            }
                            histogram.addAll(deals)
                        }
                        discountHistogram.value = histogram
                    }
                    "Discount" -> {
                        // Same construction as the "Deal,Discount" case, so both names produce an
                        // identical discountHistogram.
                        val histogram = mutableListOf<SearchFilter>()
                        val retrofitDiscounts = response.getDiscountHistogram()
                        if (!retrofitDiscounts.isNullOrEmpty()) {
                            val discounts = retrofitDiscounts
                            val selected = productQuery.filter.filter { Regex("^[d][0-9]+").matches(it) }
                            if (selected.isNotEmpty()) {
                                discounts.filter { selected.contains(it.filterId) }.forEach { it.isSelected = true }
                            }
                            val discount = Discount().apply {
                                id = -1L
                                name = "Regular and sale items"
                                isSelected = selected.isEmpty()
                            }
                            discounts.add(0, discount)
                            // Empty spacer row placed before the first entry with id 100 or 101 and at the end
                            val spacer = Discount().apply {
                                id = -2L
                                name = ""
                                isSelected = false
                            }
                            discounts.indexOfFirst { it.id == 100L || it.id == 101L }.takeIf { it >= 0 }?.let { index ->
                                discounts.add(index, spacer)
                            }
                            discounts.add(spacer)
                            histogram.addAll(discounts)
                        }
                        val retrofitDeals = response.getDealHistogram()
                        if (!retrofitDeals.isNullOrEmpty()) {
                            val deals = retrofitDeals
                            val selected = productQuery.filter.filter { Regex("^[o][0-9]+").matches(it) }
                            if (selected.isNotEmpty()) {
                                deals.filter { selected.contains(it.filterId) }.forEach { it.isSelected = true }
                            }
                            histogram.addAll(deals)
                        }
                        discountHistogram.value = histogram
                    }
                    "Size,HeelHeight" -> {
                        // Size and heel-height lists come from one response and are published
                        // independently; return@let skips only the empty list.
                        response.getSizeHistogram()?.let { retrofitSizes ->
                            val sizes = retrofitSizes
                            if(sizes.isNullOrEmpty())
                                return@let
                            val selected = productQuery.filter.filter { Regex("^[s][0-9]+").matches(it) }
                            if (selected.isNotEmpty()) {
                                sizes.filter { selected.contains(it.filterId) }.forEach { it.isSelected = true }
                            }
                            val size = Size().apply {
                                id = -1L
                                name = "All Sizes"
                                isSelected = selected.isEmpty()
                            }
                            sizes.add(0, size)
                            sizeHistogram.value = sizes
                        }
                        response.getHeelHeightHistogram()?.let { retrofitHeels ->
                            val heels = retrofitHeels
                            if(heels.isNullOrEmpty())
                                return@let
                            val selected = productQuery.filter.filter { Regex("^[h][0-9]+").matches(it) }
                            if (selected.isNotEmpty()) {
                                heels.filter { selected.contains(it.filterId) }.forEach { it.isSelected = true }
                            }
                            val heel = Heel().apply {
                                id = -1L
                                name = "All Heel-Heights"
                                isSelected = selected.isEmpty()
                            }
                            heels.add(0, heel)
                            heelHeightHistogram.value = heels
                        }
                    }
                    "HeelHeight" -> {
                        // Same handling as the heel part of the "Size,HeelHeight" case, with
                        // selections matching lowercase h followed by digits.
                        response.getHeelHeightHistogram()?.let { retrofitHeels ->
                            val heels = retrofitHeels
                            if(heels.isNullOrEmpty())
                                return@let
                            val selected = productQuery.filter.filter { Regex("^[h][0-9]+").matches(it) }
                            if (selected.isNotEmpty()) {
                                heels.filter { selected.contains(it.filterId) }.forEach { it.isSelected = true }
                            }
                            val heel = Heel().apply {
                                id = -1L
                                name = "All Heel-Heights"
                                isSelected = selected.isEmpty()
                            }
                            heels.add(0, heel)
                            heelHeightHistogram.value = heels
                        }
                    }
                    "MaterialTag" -> {
                        response.getMaterialTagHistogram()?.let { retrofitMaterials ->
                            if (retrofitMaterials.isNullOrEmpty())
                                return@let
                            val materials = retrofitMaterials
                            // Sorting happens before the "All Fabrics" row is inserted, so that
                            // row stays first whatever its name.
                            if(materials.size > 1)
                                materials.sortBy { material -> material.name }
                            val selected = productQuery.filter.filter { Regex(filter.filterOptions).matches(it) }
                            if (selected.isNotEmpty()) {
                                materials.filter { selected.contains(it.filterId) }.forEach { it.isSelected = true }
                            }
                            val material = Material().apply {
                                id = -1L
                                name = "All Fabrics"
                                isSelected = selected.isEmpty()
                            }
                            materials.add(0, material)
                            materialHistogram.value = materials
                        }
                    }
                }
            }

            override fun onErrorResponse(t: Throwable?, title: String?, message: String) {
                errorResponse.value = message
            }
        })
    }

    /**
     * Builds the indented list for the category picker: the top-level categories, the selected
     * category's chain of ancestors, and its children. The "cat" parameter is removed so counts
     * cover every category, and a null id means the root "clothes-shoes-and-jewelry". The result
     * is built only if categoryList already holds a list, and the code assumes catId and its
     * ancestors exist in both the response and categoryList.
     */
    fun getCategoryHistogram(categoryId: String?){
        val catId = categoryId ?: "clothes-shoes-and-jewelry"
        val parameters = QueryPath.extractParameters(productQuery)
        parameters.removeAll { it.key == "cat" }
        parameters.add(KeyValuePair("filters", "Category"))
        parameters.add(KeyValuePair("pruneCategoryHistogram", "false"))
        val map = QueryPath.getPathMap(parameters)
        ParamHelper.addProductRelatedParams(map)
        map["abbreviatedCategoryHistogram"] = "false"
        val request = if (isFavoriteFilter)
            Injector.get().ssApiService.getFavoritesHistogram(CoreUtils.locale.hostName, map)
        else
            Injector.get().ssApiService.getProductsHistogram(CoreUtils.locale.hostName, map)
        request.enqueue(object : CallbackWrapper<ProductHistogramResponse>() {
            override fun onSuccessfulResponse(response: ProductHistogramResponse) {
                response.categories?.let { retrofitCategories ->
                    if (retrofitCategories.isNullOrEmpty())
                        return@let
                    // When getCategoryList has not yet published a list, the response is discarded
                    // without an error.
                    categoryList.value?.let { categories ->
                        val orderedCategories = ArrayList<Category>()
                        val topLevelSelected = isFavoriteFilter || catId == "clothes-shoes-and-jewelry"
                        // Crashlytics custom keys are attached to later crash reports; the query
                        // parameters are recorded only when the top level is selected.
                        FirebaseCrashlytics.getInstance().setCustomKey("catId", catId)
                        if (topLevelSelected) {
                            FirebaseCrashlytics.getInstance().setCustomKey("productQueryParams",
                                parameters.joinToString { "(${it.key}, ${it.value})" })

                        }

                        // At the top level a synthetic root is prepended to the response list and,
                        // once only, to categoryList; the name check at index 0 stops repeated
                        // calls from adding it twice.
                        if(topLevelSelected){
                            val allProducts = Category().apply {
                                parentId = null
                                id = "clothes-shoes-and-jewelry"
                                name = "All Products"
                                shortName = "All Products"
                            }
                            retrofitCategories.add(0, allProducts)
                            if (categories.firstOrNull()?.let { it.id == "clothes-shoes-and-jewelry" && it.name == "All Products" } != true)
                                categories.add(0, allProducts)
                        }

                        // Keeps only the root and the four top-level ids, in response order; the
                        // root appears here only when it was inserted above.
                        retrofitCategories.filter { it.id in arrayOf("clothes-shoes-and-jewelry", "women", "men", "kids-and-baby", "living") }.forEach { orderedCategories.add(it) }

                        // The root's count becomes the sum of the four top-level counts, for
                        // example 120 + 80 + 30 + 10 = 240. Each of those is indented once and
                        // reparented under the root, in both the response and categoryList.
                        if(topLevelSelected) {
                            val count = orderedCategories.filter { category -> category.id != "clothes-shoes-and-jewelry" }.sumOf { category ->
                                category.parentId = "clothes-shoes-and-jewelry"
                                category.shortName = "  ${category.shortName}"
                                category.count
                            }
                            orderedCategories.first { it.id == "clothes-shoes-and-jewelry" }.count = count
                            categories.filter { category -> category.id in arrayOf("women", "men", "kids-and-baby", "living") }.forEach { category ->
                                category.parentId = "clothes-shoes-and-jewelry"
                            }
                        }

                        // Marks the response entry for catId as selected; first throws
                        // NoSuchElementException if no entry has that id.
                        val cat = retrofitCategories.first { it.id == catId }.apply { isSelected = true }

                        val otherCats = ArrayList<Category>()

                        // After the walk below, current is the selected category's top-level
                        // ancestor, or the category itself when it is top-level.
                        var current = categories.first { it.id == catId }
                        if (catId in arrayOf("clothes-shoes-and-jewelry", "women", "men", "kids-and-baby", "living")) {
                            orderedCategories.first { it.id == current.id }.isSelected = true
                        } else {
                            // Walk up to the top-level ancestor, indenting once more per level passed
                            while (current.id !in arrayOf("clothes-shoes-and-jewelry", "women", "men", "kids-and-baby", "living")) {
                                if (current.id != catId) {
                                    cat.shortName = "  ${cat.shortName}"
                                    otherCats.filter { it !== cat }.forEach { category -> category.shortName = "  ${category.shortName}" }
                                }
                                // Response entries are collected from the selected category
                                // upward, so otherCats starts with cat itself.
                                otherCats.add(retrofitCategories.first { it.id == current.id })
                                current = categories.first { it.id == current.parentId }
                            }
                            otherCats.forEach { category -> category.shortName = "  ${category.shortName}" }
                        }

                        // Inserting every chain entry at the same position reverses the chain, so
                        // it reads top to bottom after the ancestor, as [women, c2, c3, c4].
                        if(catId != "clothes-shoes-and-jewelry") {
                            var position = orderedCategories.first { it.id == current.id }.let { orderedCategories.indexOf(it).plus(1) }
                            otherCats.forEach { orderedCategories.add(position, it) }

                            // Children are found by parentId in categoryList, then matched to
                            // response entries by equality.
                            val childCategories = categories.filter { it.parentId == catId }
                            // Children get otherCats.size + 2 indents; for a chain of two this is
                            // four levels, eight spaces. When a top-level category is selected,
                            // the chain is empty and children get two indents.
                            retrofitCategories.filter { it in childCategories }.apply{
                                this.forEach { subCategory ->
                                    repeat(otherCats.size + 2) { subCategory.shortName = "  ${subCategory.shortName}" }
                                }

                            }.let { subCategories ->
                                orderedCategories.addAll(otherCats.size + position, subCategories) }
                        }
                        categoryHistogram.value = orderedCategories
                    }
                }
            }

            override fun onErrorResponse(t: Throwable?, title: String?, message: String) {
                errorResponse.value = message
            }
        })
    }
    
    /**
     * Tries the cache first and fetches from the network only on a miss; only a non-empty list is
     * cached and published, so an empty response leaves categoryList unchanged.
     */
    fun getCategoryList() {
        val categoryResponse = getCachedCategoryResponse()
        when (categoryResponse) {
            null -> {
                Injector.get().ssApiService.getCategoryList().enqueue(object : CallbackWrapper<CategoryListResponse>() {
                    override fun onSuccessfulResponse(response: CategoryListResponse) {
                        response.categories?.let { categories ->
                            if(categories.isNotEmpty()){
                                cacheCategoryResponse(response)
                                categoryList.value = response.categories
                            }
                        }
                    }

                    override fun onErrorResponse(t: Throwable?, title: String?, message: String) {
                        errorResponse.value = message
                    }
                })
            } else -> categoryList.value = categoryResponse!!.categories
        }

    }

    /**
     * Like getCategoryList but caches any non-null country list, even an empty one, before
     * publishing it.
     */
    fun getCountryList() {
        val countryResponse = getCachedShippingResponse()
        if (countryResponse != null) {
            countryList.value = countryResponse.countries
            return
        }
        RetroShippingRequestBuilder().service.getCountry(CoreUtils.locale.hostName).enqueue(object : CallbackWrapper<CountryResponse>() {
            override fun onSuccessfulResponse(response: CountryResponse) {
                response.countries?.let { countries ->
                    cacheShippingResponse(response)
                    countryList.value = countries
                }
            }

            override fun onErrorResponse(t: Throwable?, title: String?, message: String) {
                errorResponse.value = message
            }
        })
    }

    /**
     * Exposes countryList for observers; the same object is returned on every call.
     */
    fun countryResponse(): MutableLiveData<ArrayList<Country>> {
        return countryList
    }

    /**
     * Keyed by the class's simple name in an app-wide pool, so the cached list outlives this view
     * model and is shared with any other reader of that key.
     */
    private fun cacheShippingResponse(countryResponse: CountryResponse)  {
        ApplicationObjectsCollectionPool.getInstance().put(CountryResponse::class.java.simpleName, countryResponse)
    }

    private fun getCachedShippingResponse(): CountryResponse? {
        // The as CountryResponse? cast throws ClassCastException if some other type was stored
        // under the same key.
        return ApplicationObjectsCollectionPool.getInstance().get(CountryResponse::class.java.simpleName) as CountryResponse?
    }


    /**
     * This and the accessors below hand out the backing MutableLiveData itself, so callers can
     * observe it and also set its value.
     */
    fun filterResponse(): MutableLiveData<List<FilterOption>> {
        return appliedFilters
    }

    fun filterColorResponse(): MutableLiveData<List<Color>> {
        return colorHistogram
    }
    fun filterPriceResponse(): MutableLiveData<List<Price>> {
        return priceHistogram
    }
    fun filterSizeResponse(): MutableLiveData<List<Size>> {
        return sizeHistogram
    }
    fun filterHeelResponse(): MutableLiveData<List<Heel>> {
        return heelHeightHistogram
    }

    fun filterBrandResponse(): MutableLiveData<List<Brand>> {
        return brandHistogram
    }

    fun filterRetailerResponse(): MutableLiveData<List<Retailer>> {
        return retailerHistogram
    }
    fun filterDiscountResponse(): MutableLiveData<List<SearchFilter>> {
        return discountHistogram
    }
    fun filterConditionResponse(): MutableLiveData<List<Condition>> {
        return conditionHistogram
    }

    fun filterMaterialResponse(): MutableLiveData<List<Material>> {
        return materialHistogram
    }

    fun filterCategoryResponse(): MutableLiveData<List<Category>> {
        return categoryHistogram
    }


    fun resultCountResponse(): MutableLiveData<Int> {
        return resultCount
    }

    fun changeCountResponse(): MutableLiveData<Int> {
        return changeCount
    }

    fun activityTitleResponse(): MutableLiveData<String> {
        return activityTitle
    }


    /**
     * Adds an active row counting the applied values, pluralized from the label: one gives "1 Size
     * selected", three give "3 Sizes selected". A missing key gives an inactive row with
     * defaultSummary.
     */
    private fun addFilterOption(filterName: String, label: String, discoveredFilterMap: Map<String, List<Filter>>, filterList: ArrayList<FilterOption>, defaultSummary: String= "") {
        val foundValue = discoveredFilterMap[filterName]
        if (foundValue == null)
            filterList.add(FilterOption(filterName, label, defaultSummary))
        else
            filterList.add(FilterOption(filterName, label, "${discoveredFilterMap[filterName]!!.size} ${if (discoveredFilterMap[filterName]!!.size > 1) "${label}s" else label} selected", true))
    }

    /**
     * Works on the grouped exclusion filters: one excluded store reads "All Stores, excluding 1
     * Store". A missing key gives an inactive row with an empty summary.
     */
    private fun addFilterExclusion(filterName: String, label: String, discoveredFilterMap: Map<String, List<Filter>>, filterList: ArrayList<FilterOption>) {
        val exclusionValue = discoveredFilterMap[filterName]
        if (exclusionValue == null)
            filterList.add(FilterOption(filterName, label, ""))
        else
            filterList.add(FilterOption(filterName, label, "All ${label}s, excluding ${discoveredFilterMap[filterName]!!.size} ${if (discoveredFilterMap[filterName]!!.size > 1) "${label}s" else label}", true))
    }


    /**
     * A null value becomes 0 rather than 1, so the first tracked refresh publishes 0 and the
     * second publishes 1.
     */
    private fun incrementChangeCount() {
        changeCount.value = changeCount.value?.plus(1) ?: 0
    }
    /**
     * Shares the app-wide pool with the country cache and is keyed the same way, by the simple
     * class name.
     */
    private fun cacheCategoryResponse(categoryResponse: CategoryListResponse)  {
        ApplicationObjectsCollectionPool.getInstance().put(CategoryListResponse::class.java.simpleName, categoryResponse)
    }

    /**
     * The nullable cast returns null on a cache miss, which sends getCategoryList to the network.
     */
    private fun getCachedCategoryResponse(): CategoryListResponse? {
        return ApplicationObjectsCollectionPool.getInstance().get(CategoryListResponse::class.java.simpleName) as CategoryListResponse?
    }

    /**
     * Sets the title directly; nothing else in this class writes activityTitle.
     */
    fun setActivityTitle(title: String) {
        activityTitle.value = title
    }

}
