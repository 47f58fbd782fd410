/*
 * Shows the user's favorited sale products in a grid, fed by the activity-scoped
 * FavoritesViewModel. onViewCreated builds the adapter and grid, observes the view model's
 * LiveData and asks for the first load. Swipe-to-refresh and scroll callbacks request data again,
 * and each non-empty emission replaces both productList and the adapter contents. productList is
 * the fragment's own copy, used to resolve positions from clicks and favorite toggles, and it is
 * passed to the product pager through a shared pool.
 */
package com.ixletix.ui.favorites

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager

import com.ixletix.core.ApplicationObjectsCollectionPool
import com.ixletix.core.IOCContainer
import com.ixletix.core.login.IAuthenticationFacade
import com.ixletix.core.model.Product
import com.ixletix.core.model.ProductSort
import com.ixletix.core.model.User
import com.ixletix.core.product.IProductFacade
import com.ixletix.databinding.FragmentFavoritesGridTabBinding
import com.ixletix.fragment.BaseFragment
import com.ixletix.helper.AndroidUtils
import com.ixletix.helper.FaveUtils
import com.ixletix.helper.ScrollListener
import com.ixletix.helper.IxleTixUtils
import com.ixletix.ui.productgrid.ProductViewHeaderAdapter

class FavoritesSaleProductsFragment : BaseFragment(), ScrollListener, ProductViewHeaderAdapter.ClickListener {
    /**
     * Scoped to the activity, so other fragments of that activity share the same view model
     * instance and its data.
     */
    private val favoritesViewModel : FavoritesViewModel by activityViewModels()
    private var _binding: FragmentFavoritesGridTabBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws.
     */
    private val binding get() = _binding!!

    private var adapter : ProductViewHeaderAdapter? = null
    /**
     * Holds the last non-empty list the view model emitted; positions reported by the adapter
     * index into it.
     */
    private val productList = arrayListOf<Product>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentFavoritesGridTabBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = ProductViewHeaderAdapter(requireContext(), null, arrayListOf())
            .also { it.setOnClickListner(this) }
        adapter?.setProductFavoriteListener(this)
        adapter?.setListener(this)
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.adapter = adapter
        // Tablets get three columns and other devices get two.
        binding.recyclerView.layoutManager = if (AndroidUtils.isTablet()) {
            GridLayoutManager(appContext, 3)
        } else {
            GridLayoutManager(appContext, 2)
        }
        binding.recyclerView.itemAnimator = DefaultItemAnimator()
        binding.swipeRefreshLayout.setOnRefreshListener { reloadSaleProductData() }
        // Tied to viewLifecycleOwner, so the observer stops before binding is set to null. A null
        // or empty result only shows the zeroProduct view and leaves productList and the adapter
        // as they were.
        favoritesViewModel.favoriteSaleProductsResponse().observe(viewLifecycleOwner){
            binding.swipeRefreshLayout.isRefreshing = false
            if (!it.isNullOrEmpty()){
                binding.zeroProduct.visibility = View.GONE
                productList.clear()
                productList.addAll(it)
                adapter?.updateProductList(it)
            } else {
                binding.zeroProduct.visibility = View.VISIBLE
            }
        }
        favoritesViewModel.getFavoriteSaleProducts()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the destroyed view hierarchy is not kept while the fragment
        // instance lives on.
        _binding = null
    }

    override fun onScrollPositionChanged() {
        favoritesViewModel.getFavoriteSaleProducts()
    }

    private fun reloadSaleProductData(sort: ProductSort? = null) {
        // Empties the grid at once so stale items are not shown during the reload; the observer
        // fills it again when data arrives.
        adapter?.updateProductList(listOf())
        changeVisibilityofProgressBar(true)
        favoritesViewModel.reloadSaleProductData(sort)
    }

    override fun itemClick(view: View?, position: Int, product: Product) {
        // Positions past the end of productList are ignored, so no pager is opened for them.
        if (position < productList.size){
            // The key comes from the list's content hash, and the pager activity reads the same
            // list back from the pool with it.
            val productGridKey: String = productList.hashCode().toString()
            ApplicationObjectsCollectionPool.getInstance().put(productGridKey, productList)
            val i = IxleTixUtils.getProductViewPagerIntent(activityContext)
            i.putExtra("key", productGridKey)
            i.putExtra("product_position", position)
            i.putExtra("isComingFromShops", true)
            startActivityForResult(i, 203)
        }
    }

    override fun onProductFavorited(flag: Boolean, position: Int) {
        val productFacade = IOCContainer.getInstance().getObject(IOCContainer.ObjectName.PRODUCT_SERVICES, "ProductGridActivity") as IProductFacade
        // flag is not read; the product's current isFavorited state decides whether it is faved or
        // unfaved.
        val product = productList[position]
        if (product.isFavorited) {
            FaveUtils.unfaveProduct(product)
            adapter?.notifyItemChanged(position)
        } else {
            val authFacade = IOCContainer.getInstance().getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, "ProductGridActivity") as IAuthenticationFacade
            val userResponse = authFacade.userResponse
            // With no user response or an anonymous user, the method returns before faving, so
            // neither the grid nor the cached brand response changes.
            val user: User = userResponse?.user ?: return
            if (user.isAnonymous) {
                return
            }
            FaveUtils.faveProduct(product)
            adapter?.notifyItemChanged(position)
            productFacade.addRecentlyViewed(product)
        }
        // Runs after either toggle so the cached brand data carries the product's new favorite
        // state.
        IxleTixUtils.updateCachedBrandResponse(product)
    }

    override fun adClick(position: Int, product: Product) {

    }
}
