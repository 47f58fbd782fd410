package com.ixletix.ui.home

import androidx.lifecycle.MutableLiveData
import com.ixletix.core.ApplicationObjectsCollectionPool
import com.ixletix.core.CallbackWrapper
import com.ixletix.core.CoreUtils
import com.ixletix.core.IOCContainer
import com.ixletix.core.category.model.CategoryListResponse
import com.ixletix.core.favorite.model.FavoritesResponse
import com.ixletix.core.filter.FilterName
import com.ixletix.core.login.IAuthenticationFacade
import com.ixletix.core.model.Brand
import com.ixletix.core.model.Category
import com.ixletix.core.model.Favorite
import com.ixletix.core.model.ProductHistogramResponse
import com.ixletix.core.model.Product
import com.ixletix.core.model.ProductQuery
import com.ixletix.core.model.Retailer
import com.ixletix.core.model.SponsorListResponse
import com.ixletix.core.product.model.ProductSearchResponse
import com.ixletix.core.util.CustomArrayList
import com.ixletix.core.util.KeyValuePair
import com.ixletix.core.util.ParamHelper
import com.ixletix.core.util.QueryPath
import com.ixletix.core.util.SharedPreferenceHelper
import com.ixletix.core.util.Tracking
import com.ixletix.di.Injector
import com.ixletix.ui.BaseViewModel

class SearchViewModel : BaseViewModel() {
    private val categoryList = MutableLiveData<ArrayList<Category>>()
    private val categoryHistogram = MutableLiveData<List<Category>>()
    private val recentlyViewedList = MutableLiveData<CustomArrayList<Product>>()
    private val currCat = MutableLiveData<String>()
    private val searchTerm = MutableLiveData<String>()
    private val brandHistogram = MutableLiveData<List<Brand>>()
    private val retailerHistogram = MutableLiveData<List<Retailer>>()
    private val favoriteProducts = MutableLiveData<List<Product>>()
    private val sponsors = MutableLiveData<List<SponsorListResponse.Sponsor>>()
    
    fun updateSearchTerm(term: String) {
        searchTerm.value = term
    }

    /*
     * for the provided catId, this method will build the tree of parents
     * using shortName and publish the list of all the categories with
     * the right refinements
     * refinements are:
     * current top-level cat will be put at the top, disabled
     * parent cat chains will be indented by 2 spaces per level
     * all children will be appended to the end with deeper padding
     * */
    fun getCategoryTree(catId: String, secondAttempt: Boolean = false) {
        // The secondAttempt flag stops a loop. The first call with an empty list fetches
        // categories, and that fetch calls back with secondAttempt = true. If the list is still
        // empty on that call, the top-level category lookup below throws and is logged as
        // position 1.
        if (categoryList.getValue().isNullOrEmpty() && !secondAttempt) {
            getCategoryList(true, catId)
            return
        }
        val masterList = categoryList.getValue()
        if (masterList != null) {
            val finalCatTree: ArrayList<Category> = ArrayList()

            //find the current top-level cat and put it first,
            //disabled and not selected
            try {
                // first() throws NoSuchElementException when nothing matches, which is caught as
                // position 1. The top-level id falls back from currCat to the saved profile value,
                // and then to "women".
                val current = masterList.first { cat: Category ->
                    cat.id ==
                            (currCat.getValue() ?: SharedPreferenceHelper.get(
                                "Shopping_Profile",
                                "sp_category_id",
                                "women"
                            ))
                }
                finalCatTree.add(current)
                // Entries are the objects held in masterList, not copies. Flags and padded names
                // set here stay on them and carry into later calls.
                finalCatTree[0].enable = false
                finalCatTree[0].selected = false

                // now find category in master list and create the tree of parents
                try {
                    val desiredCategory = masterList.first { cat: Category ->
                        cat.id == catId
                    }
                    desiredCategory.selected = true
                    // The name is trimmed because an earlier call may have left it padded with
                    // indent spaces.
                    desiredCategory.shortName = desiredCategory.shortName.trim()
                    val hierarchy = ArrayList<Category>()

                    //currently assuming this is the global catId tree,
                    //so we're going to build the tree all the way up
                    //until we reach one of the four root categories,
                    var currentCategory: Category = desiredCategory


                    //if we're already selecting a root cat then no need to spin on hierarchy
                    //just mark this as selected
                    //otherwise spin up the tree of parents
                    if (!arrayOf("women", "men", "kids-and-baby", "living").contains(currentCategory.id)) {
                        // ok, while we are not at a root, spin up the parent heirarchy
                        while (!arrayOf("women", "men", "kids-and-baby", "living").contains(currentCategory.id)) {
                            /* we add the current-category to the hierachy every time,
                                 except when we've hit the category that is already selected
                                 if a category is not selected, its name will all be trimmed,
                                 so all children's names should get bumped for each parent they have
                                 even though we are building from child to root - this will make it look
                                 nice and hierarchical
                                */
                            if (currentCategory.id != catId) {
                                // Only ancestors trigger this indent; the selected category does
                                // not. For example, take dresses → clothing → women. Adding
                                // clothing pushes dresses to 2 spaces. The closing pass then gives
                                // dresses 4 spaces and clothing 2.
                                for (cat in hierarchy) {
                                    //indent every cat collected so far by 2 spaces
                                    cat.shortName = "  " + cat.shortName
                                }
                            }
                            hierarchy.add(currentCategory)

                            // okay, prep case is there was an error for some reason: log it and return
                            try {
                                // A parentId that matches no category abandons the whole tree. It
                                // is logged as position 4 and nothing is published.
                                currentCategory = masterList.first { cat: Category ->
                                    cat.id == currentCategory.parentId
                                }
                            } catch (nse: NoSuchElementException) {
                                // Position codes tell the failed lookups apart: 1 is the top-level
                                // category, 2 is catId, 3 is a root other than the current one,
                                // and 4 is a missing parent. Every failure leaves the previously
                                // published tree in place.
                                val myMap = HashMap<String, String>()
                                myMap["type"] = "ExceptionCaught"
                                myMap["predicate"] = currentCategory.parentId
                                myMap["position"] = "4"
                                Tracking.logUserEvent(
                                    "Metric",
                                    null,
                                    myMap
                                )
                                return
                            }
                            // The parent is reset because a previous call may have selected or
                            // padded it.
                            currentCategory.selected = false
                            currentCategory.shortName = currentCategory.shortName.trim()
                        }
                        //add one more indent level to every name
                        for (cat in hierarchy) {
                            //indent every collected cat by 2 spaces
                            cat.shortName = "  " + cat.shortName
                        }
                    } else {
                        // When the selected id is a root, it is looked up only among the entries
                        // in finalCatTree, which holds just the current top-level category. Any
                        // other root is logged as position 3 and nothing is published.
                        try {
                            val rootCategory = finalCatTree.first { cat: Category ->
                                cat.id == currentCategory.id
                            }
                            // This re-selects the entry that 77 deselected, when the chosen root
                            // is the current top-level category.
                            rootCategory.selected = true
                        } catch (nse: NoSuchElementException) {
                            val myMap = HashMap<String, String>()
                            myMap["type"] = "ExceptionCaught"
                            myMap["predicate"] = currentCategory.id
                            myMap["position"] = "3"
                            Tracking.logUserEvent("Metric", null, myMap)
                            return
                        }
                    }
                    //now just append the category hierarchy list to the selected category
                    for (cat in hierarchy) {
                        // Inserting each entry at index 1 reverses hierarchy. The list then runs
                        // root-side first: [women, clothing, dresses].
                        finalCatTree.add(1, cat)
                    }


                    // get all children - now add 2*(depth of selected catId + 2) spaces before the collection of children
                    // add an "All <category name>" category at top
                    val children = masterList.filter { cat: Category ->
                        cat.parentId ==
                                catId
                    } as ArrayList<Category>
                    for (cat in children) {
                        cat.shortName = cat.shortName.trim()
                        // The range is inclusive, so it runs hierarchy.size + 2 times. With two
                        // ancestors that gives 8 spaces, one level deeper than the 4-space
                        // selected entry. For a root selection it gives 4 spaces.
                        for (i in 0..hierarchy.size + 1) {
                            cat.shortName = "  " + cat.shortName
                        }
                        /* children that have children of their own are disabled in the picker.
                            While drilling down, categories appended to the cat list in previous runs
                            show up again as duplicates of the current cat, so only the leaf children
                            stay enabled. Their names are still updated and they are not removed
                            from the list, only the picker entry is disabled.
                            */cat.enable = !masterList.any { c: Category -> c.parentId == cat.id }
                        cat.selected = false
                    }
                    //now add an "all catName" category to the top of the children category tree

                    //only add an ALL cat when there are children
                    if (!children.isEmpty()) {
                        // allCat reuses the selected category's id and name, so picking it selects
                        // the parent itself. It gets the same padding as the children.
                        val allCat = Category()
                        allCat.enable = true
                        allCat.selected = false
                        allCat.shortName = "All " + desiredCategory.shortName.trim()
                        for (i in 0..hierarchy.size + 1) {
                            allCat.shortName = "  " + allCat.shortName
                        }
                        allCat.name = desiredCategory.name
                        allCat.id = desiredCategory.id
                        children.add(0, allCat)
                    }
                    // Index hierarchy.size + 1 falls just after the selected category, which is
                    // the last entry added so far. setValue here must run on the main thread.
                    finalCatTree.addAll(hierarchy.size + 1, children)

                    //finish up by calling a live data object with the new, sweet tree
                    categoryHistogram.setValue(finalCatTree)
                } catch (nse: NoSuchElementException) {
                    val myMap = HashMap<String, String>()
                    myMap["type"] = "ExceptionCaught"
                    myMap["predicate"] = catId
                    myMap["position"] = "2"
                    Tracking.logUserEvent("Metric", null, myMap)
                }
            } catch (nse: NoSuchElementException) {
                val myMap = HashMap<String, String>()
                myMap["type"] = "ExceptionCaught"
                myMap["predicate"] = currCat.getValue() ?: SharedPreferenceHelper.get(
                    "Shopping_Profile",
                    "sp_category_id",
                    "women"
                ) ?: "women"
                myMap["position"] = "1"
                Tracking.logUserEvent("Metric", null, myMap)
                return
            }
        }
    }

    /**
     * This generates the overloads Java callers need for the default arguments.
     */
    @JvmOverloads
    fun getCategoryList(isCatTreeCall: Boolean = false, catTreeId: String = "women") {
        // The category list is cached in the shared pool under the response class's simple name. A
        // hit publishes synchronously and makes no request.
        val cachedCategoryResponse = cachedCategoryResponse
        if (cachedCategoryResponse != null) {
            categoryList.setValue(cachedCategoryResponse.categories)
            if (isCatTreeCall) {
                // Passing true keeps the tree call from starting another fetch.
                getCategoryTree(catTreeId, true)
            }
            return
        }
        Injector.get().getSSApiService().getCategoryList()
            .enqueue(object : CallbackWrapper<CategoryListResponse>() {
                override fun onSuccessfulResponse(response: CategoryListResponse) {
                    val categories = response.getCategories()
                    // An empty or null response is not cached or published, and no error is sent.
                    // Any pending tree request is dropped.
                    if (categories != null && !categories.isEmpty()) {
                        cacheCategoryResponse(response)
                        categoryList.setValue(response.getCategories())
                        if (isCatTreeCall) {
                            getCategoryTree(catTreeId, true)
                        }
                    }
                }

                override fun onErrorResponse(t: Throwable?, title: String?, message: String) {
                    errorResponse.setValue(message)
                }
            })
    }

    private fun cacheCategoryResponse(categoryResponse: CategoryListResponse) {
        ApplicationObjectsCollectionPool.getInstance().put(
            CategoryListResponse::class.java.simpleName,
            categoryResponse
        )
    }

    private val cachedCategoryResponse: CategoryListResponse?
        get() = ApplicationObjectsCollectionPool.getInstance()
            .get(CategoryListResponse::class.java.simpleName) as CategoryListResponse?

    fun getRecentlyViewed() {
        val cachedRecentlyViewed = ApplicationObjectsCollectionPool.getInstance()
            .get("RECENTLY_VIEWED_PRODUCTLIST")
        if (cachedRecentlyViewed != null) {
            try {
                // The cast checks only the raw list type, because generics are erased. A value of
                // another type throws and falls through to the server request, and so does an
                // empty cached list.
                val theProductArrayList: CustomArrayList<Product> = cachedRecentlyViewed as CustomArrayList<Product>
                if (!theProductArrayList.isEmpty()) {
                    recentlyViewedList.setValue(theProductArrayList)
                    return
                }
            } catch (e: Exception) {
                // fall through to the server request
            }
        }
        Injector.get().getSSApiService().getServerRecentlyViewed()
            .enqueue(object : CallbackWrapper<ProductSearchResponse>() {
                override fun onSuccessfulResponse(response: ProductSearchResponse) {
                    if (response.getProducts() != null && !response.getProducts().isEmpty()) {
                        // The result is cached under the same key that is read at the start of
                        // getRecentlyViewed. Later calls then skip the request.
                        ApplicationObjectsCollectionPool.getInstance().put(
                            "RECENTLY_VIEWED_PRODUCTLIST",
                            response.getProducts()
                        )
                        recentlyViewedList.setValue(response.getProducts())
                    }
                }

                override fun onErrorResponse(t: Throwable?, title: String?, message: String) {
                    errorResponse.setValue(message)
                }
            })
    }

    fun getFavoritesOnSale() {
        val authenticationFacade = IOCContainer.getInstance()
            .getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, "SearchViewModel") as IAuthenticationFacade
        
        // make sure we have a user before calling the API
        val theUser = authenticationFacade.userResponse
        // Without a signed-in user this returns quietly, and no error is published.
        if (theUser == null || theUser.user == null) {
            return
        }
        val adjFilters = HashMap<String, String>()
        Injector.get().getSSApiService().getFavoritesOnSale(
            CoreUtils.locale.hostName,
            adjFilters
        )
            .enqueue(object : CallbackWrapper<FavoritesResponse>() {
                override fun onSuccessfulResponse(response: FavoritesResponse) {
                    // An empty favourites list publishes nothing, so observers keep the previous
                    // value.
                    if (response.getFavorites() != null && !response.getFavorites()
                            .isEmpty()
                    ) {
                        val onsaleProducts =
                            response.getFavorites().map { favs: Favorite ->
                                favs.product
                            }
                        favoriteProducts.setValue(onsaleProducts)
                    }
                }

                // failures are ignored silently
                override fun onErrorResponse(t: Throwable?, title: String?, message: String) {}
            })
    }

    fun getFilterHistogram(filter: FilterName) {
        val list = QueryPath.extractParameters(ProductQuery.getInstance())
        val regex = Regex(filter.filterOptions)
        // drop the parameters whose value matches this filter's options
        list.removeAll { pair: KeyValuePair -> regex.matches(pair.value) }
        list.add(KeyValuePair("filters", filter.filterName))
        list.add(KeyValuePair("pruneCategoryHistogram", "false"))
        val path = QueryPath.getPathMap(list)
        ParamHelper.addProductRelatedParams(path)
        // This is assigned after addProductRelatedParams, so it overrides any value that call put
        // under this key.
        path["abbreviatedCategoryHistogram"] = "false"
        Injector.get().getSSApiService().getProductsHistogram(
            CoreUtils.locale.hostName,
            path
        )
            .enqueue(object : CallbackWrapper<ProductHistogramResponse>() {
                override fun onSuccessfulResponse(response: ProductHistogramResponse) {
                    // Only these two exact filter names publish a result. For any other filter the
                    // response is fetched and discarded.
                    if (filter.filterName == "Brand,TopBrand") {
                        brandHistogram.setValue(response.brandHistogram)
                    } else if (filter.filterName == "Retailer,TopRetailer") {
                        retailerHistogram.setValue(response.retailerHistogram)
                    }
                }

                override fun onErrorResponse(t: Throwable?, title: String?, message: String) {
                    errorResponse.setValue(message)
                }
            })
    }

    fun getSponsors() {
        Injector.get().getSSApiService().getSponsors(
            CoreUtils.locale.hostName
        )
            .enqueue(object : CallbackWrapper<SponsorListResponse>() {
                override fun onSuccessfulResponse(response: SponsorListResponse) {
                    sponsors.setValue(response.sponsors)
                }

                override fun onErrorResponse(t: Throwable?, title: String?, message: String) {
                    errorResponse.setValue(message)
                }
            })
    }

    fun changeCurrCat(newCat: String) {
        currCat.setValue(newCat)
    }

    fun browseCategoryResponse(): MutableLiveData<List<Category>> {
        return categoryHistogram
    }

    fun newCatResponse(): MutableLiveData<String> {
        return currCat
    }

    fun searchTermResponse(): MutableLiveData<String> {
        return searchTerm
    }

    fun filterBrandResponse(): MutableLiveData<List<Brand>> {
        return brandHistogram
    }

    fun filterRetailerResponse(): MutableLiveData<List<Retailer>> {
        return retailerHistogram
    }

    fun favoriteProductsResponse(): MutableLiveData<List<Product>> {
        return favoriteProducts
    }

    fun sponsorResponse(): MutableLiveData<List<SponsorListResponse.Sponsor>> {
        return sponsors
    }

    fun recentlyViewedResponse(): MutableLiveData<CustomArrayList<Product>> {
        return recentlyViewedList
    }
}
