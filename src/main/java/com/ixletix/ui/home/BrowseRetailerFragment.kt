/*
 * Shows the retailer list from the activity-shared SearchViewModel, narrowed by the search term,
 * and opens the product grid filtered to a retailer when a row is tapped. The retailer and
 * search-term observers each store their value and then rerun filterList. A new category clears
 * the rows and requests the retailer histogram, and the result of that request arrives through the
 * retailer observer.
 */
package com.ixletix.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixletix.R
import com.ixletix.core.CoreUtils
import com.ixletix.core.IOCContainer
import com.ixletix.core.application.IApplicationFacade
import com.ixletix.core.filter.FilterName
import com.ixletix.core.model.ProductQuery
import com.ixletix.core.model.Retailer
import com.ixletix.fragment.BaseFragment
import com.ixletix.ui.productgrid.ProductGridActivity
import com.ixletix.widget.FastScroller

import java.util.Locale

class BrowseRetailerFragment : BaseFragment(), BrowseRetailerAdapter.AdapterListener {
    private val searchViewModel: SearchViewModel by activityViewModels()
    /**
     * The adapter is created once per fragment, so it outlives view recreation, and onDestroyView
     * detaches it from the old RecyclerView.
     */
    private var adapter = BrowseRetailerAdapter()
    private var retailerList: List<Retailer>? = null
    /**
     * The term starts empty, so the full list shows until a term arrives.
     */
    private var searchTerm = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_browse_retailer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        searchViewModel.filterRetailerResponse().observe(viewLifecycleOwner) {
            retailerList = it
            filterList()
        }

        val serviceObject = IOCContainer.getInstance().getObject(
            IOCContainer.ObjectName.APPLICATION_SERVICE,
            "BrowseRetailerFragment"
        )
        val applicationFacade = serviceObject as IApplicationFacade?
        val userResponse = applicationFacade!!.userResponse
        // Cash-back shows only when the config exists with the flag on and a user is present who
        // is not flagged ineligible. A null config counts as off.
        val isValidCashBackUser = CoreUtils.appConfig?.cashBackEnabled == true
                && userResponse?.user != null && !userResponse.user.isInvalidOrNotEligibleForCashBack
        adapter.setItemClickListener(this)
        adapter.setCashBackActive(isValidCashBackUser)
        view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = DefaultItemAnimator()
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        view.findViewById<FastScroller>(R.id.fastScroller).setRecyclerView(view.findViewById(R.id.recyclerView))

        searchViewModel.newCatResponse().observe(viewLifecycleOwner) {
            // The old category's retailers are cleared at once while the new histogram loads.
            adapter.submitList(null)
            searchViewModel.getFilterHistogram(FilterName.RETAILER)
        }

        searchViewModel.searchTermResponse().observe(viewLifecycleOwner) {
            searchTerm = it
            filterList()
        }
    }

    private fun filterList() {
        // Clearing first means the new list is inserted into an empty adapter rather than diffed
        // against the old rows. A null or empty list leaves the rows empty.
        adapter.submitList(null)
        retailerList?.let { list ->
            if (list.isNotEmpty()) {
                if (searchTerm.isEmpty()) {
                    adapter.submitList(list)
                } else {
                    // The match is a case-insensitive substring test. For example, the term "Mart"
                    // keeps "SuperMart" because "mart" occurs in "supermart".
                    val term = searchTerm.lowercase(Locale.getDefault())
                    val result = mutableListOf<Retailer>()
                    list.forEach {
                        if (it.name.lowercase(Locale.getDefault()).contains(term)) {
                            result.add(it)
                        }
                    }
                    adapter.submitList(result)
                }
            }
        }
    }

    override fun onDestroyView() {
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = null
        super.onDestroyView()
    }

    override fun onItemClick(retailer: Retailer) {
        // The filters are cleared before the retailer filter is added, so the query holds only
        // this retailer plus the previous category id. That id is the latest category value and is
        // null if none has arrived.
        ProductQuery.getInstance().clearFilters()
        ProductQuery.getInstance().setPreviousCategoryId(searchViewModel.newCatResponse().value)
        ProductQuery.getInstance().withFilter(retailer.filterId)
        val intent = Intent(activity, ProductGridActivity::class.java)
        intent.putExtra("isSalesAlert", true)
        intent.putExtra("title", retailer.name)
        intent.putExtra("context", "browse")
        requireActivity().startActivity(intent)
    }
}
