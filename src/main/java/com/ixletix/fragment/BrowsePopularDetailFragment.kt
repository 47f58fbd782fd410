/*
 * Shows a department's popular product scrollers in a vertical list, with one row for each
 * PopularDetailsRecyclerAdapter.PopularType. When the view is created, it starts one product fetch
 * per type. Before each fetch, it rewrites the shared productQuery and productSort for that
 * position and writes the position into returnId, so that onCallResponse can route the answer back
 * to the matching row. openProductGrid reuses the same query builder to open the full product
 * grid. Favorite, list and sales-alert actions from the rows call the favorite facade or start the
 * matching activity.
 */
package com.ixletix.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixletix.R
import com.ixletix.activity.AddToListActivity
import com.ixletix.activity.AddToSalesAlertListActivity
import com.ixletix.ui.productgrid.ProductGridActivity
import com.ixletix.adapter.PopularDetailsRecyclerAdapter
import com.ixletix.core.IOCContainer
import com.ixletix.core.favorite.IFavoriteFacade
import com.ixletix.core.model.Department
import com.ixletix.core.model.PageRequest
import com.ixletix.core.model.Product
import com.ixletix.core.model.ProductQuery
import com.ixletix.core.model.ProductSort
import com.ixletix.core.product.IProductFacade
import com.ixletix.core.product.model.ProductSearchResponse
import com.ixletix.helper.CallbackInterface
import com.ixletix.helper.IxleTixUtils
import com.ixletix.core.util.Tracking

class BrowsePopularDetailFragment : BaseFragment(), PopularDetailsRecyclerAdapter.ScrollerListener {

    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Obtained from ProductQuery.getInstance() rather than constructed, and rewritten in place for
     * every position, so its filters and returnId reflect whichever position was prepared here
     * last.
     */
    private val productQuery: ProductQuery = ProductQuery.getInstance()
    private lateinit var recyclerView: RecyclerView
    /**
     * Also rewritten per position; openProductGrid puts this object into the grid screen's bundle.
     */
    private val productSort = ProductSort()

    private var adapter: PopularDetailsRecyclerAdapter? = null
    private lateinit var department: Department

    companion object {
        /**
         * Passed when resolving facades, and compared in onCallResponse to ignore responses tagged
         * for other callers.
         */
        private val TAG = "PopularDetailFragment"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreate(savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_shop, container, false)
        recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        init()
        return view
    }

    private fun init() {
        // Throws if the fragment was created without arguments; the department's category id
        // scopes every query built here.
        department = arguments!!.getParcelable("department")
        adapter = PopularDetailsRecyclerAdapter(activityContext!!, this, this as CallbackInterface)
        layoutManager = LinearLayoutManager(activityContext)
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = adapter

        // One product request per scroller type
        for (i in 0 until PopularDetailsRecyclerAdapter.PopularType.values().size) {
            // Positions are PopularType ordinals, so the when-branches in
            // getProductQueryForPosition match them directly.
            getProductScroller(i)
        }
    }

    private fun getProductScroller(position: Int) {
        getProductQueryForPosition(position)

        val pageRequest = PageRequest(36)
        val facade = IOCContainer.getInstance().getObject(IOCContainer.ObjectName.PRODUCT_SERVICES, TAG) as IProductFacade

        // The query must be prepared first, because fetchProducts is handed the shared
        // productQuery and productSort; responses tagged with TAG are handled in onCallResponse.
        facade.fetchProducts(productQuery, productSort, pageRequest, true)
    }

    override fun onCallResponse(response: Any, tag: String) {
        if (tag != TAG) {
            return
        }

        if (response is ProductSearchResponse) {
            val returnId = response.returnId
            // A missing or empty returnId cannot be mapped to a row, so the response is dropped.
            if (returnId == null || returnId.isEmpty()) {
                return
            }

            // The return id carries the scroller position of the request
            val position = response.returnId.toInt()
            // A non-numeric returnId would make toInt throw; only the digit strings written by
            // getProductQueryForPosition are expected here. The products are copied into a new
            // ArrayList before the adapter receives them.
            val productList = ArrayList(response.products)
            adapter?.updateList(productList, position)
        }
    }

    private fun getProductQueryForPosition(position: Int) {
        val sortArray = resources.getStringArray(R.array.filter_sort_options)
        val sortParamArray = resources.getStringArray(R.array.filter_sort_parameter)

        // Filters from the previously prepared position are cleared so branches do not stack; for
        // example, preparing TYPE_TRENDING after TYPE_ON_SALE leaves only the d-1 filter.
        productQuery.clearFilters()
        productQuery.setCategoryId(department.getCategoryId())
        productQuery.returnId = position.toString()

        // On-sale and trending share the sort option at index 3, while new arrivals uses index 5.
        // Both arrays are read at the same index, so the label and parameter stay paired. Any
        // other position keeps the category filter and whatever sort was set before.
        when (position) {
            PopularDetailsRecyclerAdapter.PopularType.TYPE_ON_SALE.ordinal -> {
                productSort.parameter = sortParamArray[3]
                productSort.label = sortArray[3]
                productQuery.withFilter("d0")
            }
            PopularDetailsRecyclerAdapter.PopularType.TYPE_TRENDING.ordinal -> {
                productSort.parameter = sortParamArray[3]
                productSort.label = sortArray[3]
                productQuery.withFilter("d-1")
            }
            PopularDetailsRecyclerAdapter.PopularType.TYPE_NEW_ARRIVALS.ordinal -> {
                productSort.parameter = sortParamArray[5]
                productSort.label = sortArray[5]
                productQuery.withFilter("t0")
            }
            else -> Log.d(TAG, "getProductScroller(): Unexpected scroller position")
        }
    }

    override fun openProductGrid(position: Int) {
        getProductQueryForPosition(position)
        // returnId only routes scroller responses back to rows, so it is cleared before the grid
        // opens; the grid receives productSort in its bundle.
        productQuery.returnId = null
        val intent = Intent(activityContext, ProductGridActivity::class.java)
        val bundle = Bundle()
        bundle.putParcelable("productSort", productSort)
        bundle.putBoolean("isSection", true)
        bundle.putBoolean("isBrand", false)

        intent.putExtra("bundle", bundle)
        activityContext!!.startActivity(intent)
    }

    override fun onProductFavorite(product: Product?) {
        val facade = IOCContainer.getInstance().getObject(IOCContainer.ObjectName.NEW_FAVORITE_SERVICE, TAG) as IFavoriteFacade

        // The flag is flipped before branching, so a product that was not favorited takes the add
        // path.
        product!!.isFavorited = !product.isFavorited

        // Favoriting also records the product as recently viewed before adding it to its favorite
        // list.
        if (product.isFavorited) {
            (IOCContainer.getInstance().getObject(IOCContainer.ObjectName.PRODUCT_SERVICES, TAG) as IProductFacade).addRecentlyViewed(product)

            facade.addFavorite(product.favoriteListId, product)
            Tracking.logUserEvent("Favorite", product.id)
        } else {
            facade.removeFavorite(product, product.favoriteListId)
            Tracking.logUserEvent("Unfavorite", product.id)
        }

        // Runs for both outcomes so the cached brand data carries the new flag.
        IxleTixUtils.updateCachedBrandResponse(product)
    }

    fun onSetSalesAlert(product: Product) {
        // Built with the application context but started through the fragment's own startActivity.
        val intent = Intent(appContext, AddToSalesAlertListActivity::class.java)
        intent.putExtra("product", product as Parcelable)
        startActivity(intent)
    }

    fun onMoveToList(product: Product) {

        // An already favorited product is unfavorited in place instead of opening the list picker,
        // and the whole adapter is redrawn to show the change.
        if (product.isFavorited) {
            val facade = IOCContainer.getInstance().getObject(IOCContainer.ObjectName.NEW_FAVORITE_SERVICE, TAG) as IFavoriteFacade

            facade.removeFavorite(product, product.favoriteListId)

            Tracking.logUserEvent("Unfavorite", product.id)
            product.isFavorited = false
            IxleTixUtils.updateCachedBrandResponse(product)
            adapter?.notifyDataSetChanged()
            return
        }

        // Otherwise the list picker receives the product with its shop index and shop number,
        // flagged as coming from a favorite screen.
        val intent = Intent(activityContext, AddToListActivity::class.java)
        intent.putExtra("index", product.getShopIndex())
        intent.putExtra("shopNumber", product.shopNumber)
        intent.putExtra("product", product as Parcelable)
        intent.putExtra("isFavoriteScreen", true)
        startActivity(intent)
    }
}
