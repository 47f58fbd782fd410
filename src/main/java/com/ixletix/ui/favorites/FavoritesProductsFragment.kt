/*
 * Shows the user's favorite products in a grid, backed by a view model shared at activity scope.
 * onViewCreated wires the adapter, grid layout, filter button, pull-to-refresh and two LiveData
 * observers, then asks for the first batch. Each non-empty list that arrives replaces both the
 * local productList copy and the adapter contents. Filter changes come back through
 * onActivityResult, replace the view model's query and trigger a reload. Item clicks pass the list
 * to a shared pool under a key for the pager screen, and favorite toggles go through FaveUtils.
 */
package com.ixletix.ui.favorites

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixletix.core.ApplicationObjectsCollectionPool
import com.ixletix.core.IOCContainer
import com.ixletix.core.login.IAuthenticationFacade
import com.ixletix.core.model.Product
import com.ixletix.core.model.ProductQuery
import com.ixletix.core.model.ProductSort
import com.ixletix.core.product.IProductFacade
import com.ixletix.core.util.Tracking
import com.ixletix.databinding.FragmentFavoritesGridTabBinding
import com.ixletix.fragment.BaseFragment
import com.ixletix.helper.AndroidUtils
import com.ixletix.helper.CallbackInterface
import com.ixletix.helper.FaveUtils
import com.ixletix.helper.ScrollListener
import com.ixletix.helper.IxleTixUtils
import com.ixletix.ui.filter.FilterActivity
import com.ixletix.ui.productgrid.ProductViewHeaderAdapter

class FavoritesProductsFragment : BaseFragment(), ProductViewHeaderAdapter.ClickListener, ScrollListener  {


    private val favoritesViewModel : FavoritesViewModel by activityViewModels()
    private var _binding: FragmentFavoritesGridTabBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    private var adapter : ProductViewHeaderAdapter? = null
    /**
     * itemClick and onProductFavorited index into this list, so it must hold the same items in the
     * same order as the adapter; it is refilled only when a non-empty list arrives.
     */
    private val productList: MutableList<Product> = ArrayList()

    private var callbackInterface: CallbackInterface? = null
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentFavoritesGridTabBinding.inflate(inflater, container, false)
        return binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = ProductViewHeaderAdapter(requireContext(),null,ArrayList<Product>()).also {
            it.setOnClickListner(this@FavoritesProductsFragment)
        }
        adapter?.setProductFavoriteListener(this)
        adapter?.setListener(this)
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.adapter = adapter
        val layoutManager: RecyclerView.LayoutManager
        // Tablets get three columns and other devices two.
        if (AndroidUtils.isTablet()){
            layoutManager = GridLayoutManager(appContext, 3)
        }else{
            layoutManager = GridLayoutManager(appContext, 2)
        }
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.itemAnimator = DefaultItemAnimator()

        binding.filterFab.visibility = View.VISIBLE
        binding.filterFab.setOnClickListener {
            favoritesViewModel.productQuery.createInstanceBackup()
            Tracking.logUserEvent("Interaction", null, HashMap<String, String>().apply {
                put("type", "showFilters")
            })

            val intent = Intent(requireActivity(), FilterActivity::class.java)
            intent.putExtra("query", favoritesViewModel.productQuery)
            intent.putExtra("isComingFromFavorites", true)
            // Request code 12 is the one onActivityResult checks for to pick up the edited query.
            startActivityForResult(intent, 12)

        }

        binding.swipeRefreshLayout.setOnRefreshListener {
            reloadProductData()
        }

        // Bound to viewLifecycleOwner so the observer stops when the view is destroyed and never
        // touches binding after it is cleared.
        favoritesViewModel.favoriteProductsResponse().observe(viewLifecycleOwner) {

            // The spinner stops on every response, including an empty one.
            binding.swipeRefreshLayout.isRefreshing = false

            // A null or empty list only shows the empty-state view; the previous productList and
            // adapter contents are left as they were.
            if (!it.isNullOrEmpty()) {
                binding.zeroProduct.visibility = View.GONE
                productList.clear()
                productList.addAll(it)
                adapter?.updateProductList(it)
            } else {
                binding.zeroProduct.visibility = View.VISIBLE
            }
        }

        // Positive counts show the badge, and anything else hides it (see setBadgeCount).
        favoritesViewModel.filterCountResponse().observe(viewLifecycleOwner){
            setBadgeCount(it)
        }
        favoritesViewModel.getFavoriteProducts()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 12  && resultCode == Activity.RESULT_OK){
            // The type check guards the cast; if the extra is missing or of another type, the old
            // query stays but a reload still runs.
            if (data != null && data.getSerializableExtra("query") is ProductQuery) {
                val query = data.getSerializableExtra("query")
                favoritesViewModel.productQuery = query as ProductQuery
            }
            reloadProductData()
        }
    }

    /**
     * The grid is emptied and the progress bar shown before the view model is asked to reload, so
     * stale items do not stay on screen; sort defaults to null.
     */
    private fun reloadProductData(sort: ProductSort? = null) {
        adapter?.updateProductList(emptyList())
        changeVisibilityofProgressBar(true)
        favoritesViewModel.reloadProductData(sort)
    }


    private fun setBadgeCount(mCount: Int) {
        if (mCount > 0) {
            binding.badgeView.visibility = View.VISIBLE
            binding.badgeView.text = mCount.toString()
        } else {
            binding.badgeView.visibility = View.GONE
            binding.badgeView.text = ""
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not hold the destroyed view hierarchy while it
        // outlives its view.
        _binding = null
    }

    override fun onScrollPositionChanged() {
        // Each scroll notification asks again; what gets fetched next is decided by the view
        // model.
        favoritesViewModel.getFavoriteProducts()
    }

    override fun itemClick(view: View?, position: Int, product: Product) {
        // Positions past the end of productList are ignored.
        if (position < productList.size) {
            // The key comes from the list's hashCode, which depends on its elements; the pager
            // reads the list back from the pool using the "key" extra.
            val key = productList.hashCode().toString()
            ApplicationObjectsCollectionPool.getInstance().put(key, productList)
            val pagerIntent = IxleTixUtils.getProductViewPagerIntent(activityContext)
            pagerIntent.putExtra("key", key)
            pagerIntent.putExtra("product_position", position)
            pagerIntent.putExtra("isComingFromShops", true)
            startActivityForResult(pagerIntent, 203)
        }
    }

    override fun onProductFavorited(flag: Boolean, position: Int) {

        val facade: IProductFacade = IOCContainer.getInstance().getObject(IOCContainer.ObjectName.PRODUCT_SERVICES, "ProductGridActivity") as IProductFacade
        // position must be a valid index into productList, or this throws.
        val product = productList[position]
        // Unfavoriting needs no login check.
        if (product.isFavorited) {//unfavorite
            FaveUtils.unfaveProduct(product)
            adapter?.notifyItemChanged(position)
        } else {
            val authFacade: IAuthenticationFacade = IOCContainer.getInstance().getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, "ProductGridActivity") as IAuthenticationFacade
            val userResponse = authFacade.userResponse
            val user = userResponse?.user
            // Favoriting requires a signed-in, non-anonymous user; otherwise the method returns
            // early and skips the cached brand update below.
            if (user == null) {
                return
            }
            if (user.isAnonymous) {
                return
            }
            FaveUtils.faveProduct(product)
            facade.addRecentlyViewed(product)
            adapter?.notifyItemChanged(position)
        }
        // Runs after either branch, but not after an early return.
        IxleTixUtils.updateCachedBrandResponse(product)
    }

    override fun adClick(position: Int, product: Product) {

    }
}
