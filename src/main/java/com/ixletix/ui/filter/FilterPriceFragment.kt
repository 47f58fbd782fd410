/*
 * Shows the price filter options from the activity-scoped FilterViewModel in a RecyclerView and
 * turns taps into changes of the shared product query. Each price response fills both the adapter
 * and priceList. Each count change asks for the price histogram again, so the rows refresh. A
 * click flips isSelected on the shared Price objects in place and edits productQuery.filter. It
 * then refreshes the list and calls updateFilterList so the rest of the filter screen picks up the
 * change.
 */
package com.ixletix.ui.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixletix.R
import com.ixletix.core.filter.FilterName
import com.ixletix.core.model.Price
import com.ixletix.fragment.BaseFragment

class FilterPriceFragment : BaseFragment(), FilterPriceAdapter.ItemClickListener {

    /**
     * These are the same objects the adapter shows, and onItemClick changes them directly. The
     * first price response must set this before any row can be tapped.
     */
    private lateinit var priceList: List<Price>

    private val filterViewModel: FilterViewModel by activityViewModels()
    private var adapter: FilterPriceAdapter = FilterPriceAdapter()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_filter_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        filterViewModel.setActivityTitle(requireArguments().getString("title", ""))
        filterViewModel.filterPriceResponse().observe(viewLifecycleOwner) {
            adapter.submitList(it)
            priceList = it
        }
        adapter.setItemClickListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator =
            DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The histogram is requested once now and again whenever the count response changes, so
        // the price counts keep in step with other filters.
        filterViewModel.getFilterHistogram(FilterName.PRICE)
        filterViewModel.changeCountResponse().observe(viewLifecycleOwner) {
            filterViewModel.getFilterHistogram(FilterName.PRICE)
        }
    }

    override fun onDestroyView() {
        // The adapter is a fragment field that outlives the view, so it is detached before the
        // view goes.
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = null
        super.onDestroyView()
    }

    override fun onItemClick(price: Price) {
        // id -1 is the "any price" option: it clears every price filter
        if (price.id.toInt() == -1) {
            val regex = Regex(FilterName.PRICE.filterOptions)
            // Every query filter that matches the price pattern is dropped, then only the first
            // row is marked selected.
            filterViewModel.productQuery.filter.removeAll { regex.matches(it) }
            if (priceList.isNotEmpty()) {
                priceList.forEach { it.isSelected = false }
                priceList[0].isSelected = true
            }
        } else {
            // When the last selected price is deselected, no price filter is left in the query, so
            // the first row becomes selected again.
            if (price.isSelected) {
                filterViewModel.productQuery.removeFilter(price.filterId)
                val regex = Regex(FilterName.PRICE.filterOptions)
                if (filterViewModel.productQuery.filter.filter { regex.matches(it) }.isEmpty()) {
                    if (priceList.isNotEmpty()) {
                        priceList[0].isSelected = true
                    }
                }
            } else {
                filterViewModel.productQuery.withFilter(price.filterId)
                if (priceList.isNotEmpty()) {
                    // Choosing a specific price clears the first row's selection.
                    priceList[0].isSelected = false
                }
            }
            // The toggle comes last because the branches above read the old selection state.
            price.isSelected = !price.isSelected
        }
        // The items were changed in place, so submitList's diff could not see the change, and a
        // full refresh is used instead.
        adapter.notifyDataSetChanged()
        filterViewModel.updateFilterList()

    }
}
