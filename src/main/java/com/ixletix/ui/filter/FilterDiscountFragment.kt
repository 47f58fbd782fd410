/*
 * Lists the discount filter entries and turns taps into edits of the product query held by the
 * activity-scoped FilterViewModel. Entries arrive through filterDiscountResponse, and the adapter
 * shows them while discountList keeps them so a tap can reset other entries' flags. Each tap edits
 * productQuery, then the flags, then redraws and calls updateFilterList. Ids d0 to d6 form one
 * single-choice group, d100 and d101 exclude each other, and other ids toggle independently.
 */
package com.ixletix.ui.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixletix.R
import com.ixletix.core.filter.FilterName
import com.ixletix.core.model.SearchFilter
import com.ixletix.fragment.BaseFragment

class FilterDiscountFragment : BaseFragment(), FilterDiscountAdapter.ItemClickListener {
    private var adapter: FilterDiscountAdapter = FilterDiscountAdapter()

    private val filterViewModel: FilterViewModel by activityViewModels()
    /**
     * Set only when the discount observer fires, and onItemClick reads it, so taps rely on that
     * list having been delivered.
     */
    private lateinit var discountList: List<SearchFilter>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_filter_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = requireArguments().getString("title", "")
        filterViewModel.setActivityTitle(title)
        filterViewModel.filterDiscountResponse().observe(viewLifecycleOwner, Observer {
            adapter.submitList(it)
            discountList = it
        })
        adapter.setItemClickListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator =
            DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // Favorite mode asks for the FAVORITE_DISCOUNT histogram instead of DISCOUNT, and later
        // refreshes reuse this name.
        val filterName =
            if (filterViewModel.isFavoriteFilter) FilterName.FAVORITE_DISCOUNT else FilterName.DISCOUNT

        filterViewModel.getFilterHistogram(filterName)
        // Each changeCountResponse emission re-requests the histogram for the same filter name.
        filterViewModel.changeCountResponse().observe(viewLifecycleOwner) {
            filterViewModel.getFilterHistogram(filterName)
        }
    }

    override fun onDestroyView() {
        // The adapter is a fragment field that outlives the view, so detaching it lets the
        // destroyed RecyclerView be released.
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = null
        super.onDestroyView()
    }


    override fun onItemClick(discount: SearchFilter) {
        // An id of -1 marks the entry that clears every percentage discount filter
        if(discount.id.toInt() == -1){

            // Clearing drops every percentage id from the query, unmarks all d0 to d6 items and
            // marks the first item.
            filterViewModel.productQuery.filter.removeAll { arrayOf("d0", "d1", "d2", "d3", "d4", "d5", "d6").contains(it) }

            if(discountList.isNotEmpty()){
                discountList.filter { arrayOf("d0", "d1", "d2", "d3", "d4", "d5", "d6").contains(it.filterId) }
                    .forEach { it.isSelected = false }
                discountList[0].isSelected = true
            }
        } else{
            if (arrayOf("d0", "d1", "d2", "d3", "d4", "d5", "d6").contains(discount.filterId)) {

                // isSelected still holds the state from before this tap, because the flip happens
                // after the branches.
                if (discount.isSelected) {
                    filterViewModel.productQuery.removeFilter(discount.filterId)
                    val value = filterViewModel.productQuery.filter.filter {
                        arrayOf("d0", "d1", "d2", "d3", "d4", "d5", "d6").contains(it)
                    }
                    // If no percentage filter is left, the first item is marked again. For
                    // example, deselecting d3 with no other dN active leaves value empty.
                    if (value.isEmpty()) {

                        if(discountList.isNotEmpty()) discountList[0].isSelected = true
                    }
                } else {
                    // A new percentage replaces the old one. With d1 active, tapping d3 removes
                    // d1, adds d3, and unmarks all d0 to d6 items and the first item, and the flip
                    // below marks d3.
                    filterViewModel.productQuery.filter.removeAll { arrayOf("d0", "d1", "d2", "d3", "d4", "d5", "d6").contains(it) }
                    filterViewModel.productQuery.withFilter(discount.filterId)
                    if(discountList.isNotEmpty()) {


                        discountList.filter { arrayOf("d0", "d1", "d2", "d3", "d4", "d5", "d6").contains(it.filterId) }
                            .forEach { it.isSelected = false }
                        discountList[0].isSelected = false
                    }
                }
            } else if (discount.filterId == "d100") {
                // d100 and d101 exclude each other, so turning one on removes the other from the
                // query and unmarks its item.
                if (!discount.isSelected) {
                    filterViewModel.productQuery.removeFilter("d101")
                    discountList.find { it.filterId == "d101" }?.isSelected = false
                    filterViewModel.productQuery.withFilter(discount.filterId)
                } else {
                    filterViewModel.productQuery.removeFilter(discount.filterId)

                }


            } else if (discount.filterId == "d101") {
                if (!discount.isSelected) {
                    filterViewModel.productQuery.removeFilter("d100")
                    discountList.find { it.filterId == "d100" }?.isSelected = false
                    filterViewModel.productQuery.withFilter(discount.filterId)
                } else {
                    filterViewModel.productQuery.removeFilter(discount.filterId)

                }


            } else {
                if (discount.isSelected) {

                    filterViewModel.productQuery.removeFilter(discount.filterId)

                } else {

                    filterViewModel.productQuery.withFilter(discount.filterId)
                }
            }
            discount.isSelected = !discount.isSelected

        }
        // Several items may have changed flags, so the whole list is redrawn.
        adapter.notifyDataSetChanged()

        filterViewModel.updateFilterList()
    }
}
