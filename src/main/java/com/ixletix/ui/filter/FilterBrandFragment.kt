/*
 * Shows the brand options of a product filter, narrows them by a typed search term and turns row
 * clicks into brand entries on the shared view model's product query. Loaded brands are kept in
 * brandList, and filterList hands them to the adapter on each load and on each search edit.
 * onItemClick changes the Brand objects in place, edits productQuery, then redraws the list and
 * asks the view model to update its filter list. The additionMode flag, reset on each load,
 * decides whether clicks add include ids or exclusion ids.
 */
package com.ixletix.ui.filter

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixletix.R
import com.ixletix.core.filter.FilterName
import com.ixletix.core.model.Brand
import com.ixletix.fragment.BaseFragment
import kotlinx.android.synthetic.main.fragment_filter_brand.*
import java.util.Locale

class FilterBrandFragment : BaseFragment(), FilterBrandAdapter.AdapterListener {

    private val filterViewModel: FilterViewModel by activityViewModels()
    /**
     * When true, checked rows stand for include entries (filterId); when false, every brand is
     * implied and unchecked rows stand for exclusion entries (exclusionId).
     */
    private var additionMode = false
    private var adapter: FilterBrandAdapter = FilterBrandAdapter()
    /**
     * Full unfiltered list as last loaded; onItemClick treats its first element as the all-brands
     * row.
     */
    private lateinit var brandList: List<Brand>
    private var searchTerm: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_filter_brand, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val title = requireArguments().getString("title","")
        filterViewModel.setActivityTitle(title)

        val brandResponse = filterViewModel.filterBrandResponse()
        brandResponse.observe(viewLifecycleOwner, Observer { response ->
            brandList = response
            additionMode = true
            // The first entry is treated as the all-brands row and starts unchecked on every load.
            // An empty response has no such row.
            brandList.firstOrNull()?.isSelected = false
            filterList()
        })

        adapter.setItemClickListener(this)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.itemAnimator = DefaultItemAnimator()

        recyclerView.adapter = adapter
        fastScroller.setRecyclerView(recyclerView)

        val filterName = if(filterViewModel.isFavoriteFilter) {
            FilterName.FAVORITE_BRAND
        } else {
            FilterName.BRAND
        }

        // Requested once here and again each time the change count response emits, under the
        // favorite or plain brand filter name.
        filterViewModel.getFilterHistogram(filterName)

        val countResponse = filterViewModel.changeCountResponse()
        countResponse.observe(viewLifecycleOwner, Observer {
            filterViewModel.getFilterHistogram(filterName)
        })

        brandSearchText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                searchTerm = s.toString()
                filterList()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    fun filterList() {
        // Clearing first makes the next list be inserted fresh instead of diffed against the same
        // Brand objects, whose isSelected values were changed in place.
        adapter.submitList(null)
        // Brands may not have been loaded yet when the search text changes
        if(this::brandList.isInitialized && brandList.isNotEmpty()) {

            if(searchTerm.isEmpty()) {
                adapter.submitList(brandList)
            } else {
                // Case-insensitive substring match in the default locale, so the all-brands row
                // stays only if its own name matches.
                val query = searchTerm.lowercase(Locale.getDefault())
                val filteredList = brandList.filter { brand ->
                    brand.name.lowercase(Locale.getDefault()).contains(query)
                }
                adapter.submitList(filteredList)
            }
        }
    }

    override fun onItemClick(brand: Brand) {
        // Brand entries are whole strings of b, an optional minus and digits, such as b12 or b-12.
        val regex = Regex("^[b][-]?[0-9]+")

        // The entry with id -1 is the "all brands" row
        if (brand.id.toInt() == -1) {
            val nextSelection = !brand.isSelected
            // Drops every brand entry, then either checks every row and switches to exclusion mode
            // or unchecks every row and returns to addition mode.
            filterViewModel.productQuery.filter.removeAll { regex.matches(it) }
            if (brandList.isNotEmpty()) {
                if (!brand.isSelected) {
                    for (brand in brandList) {
                        brand.isSelected = true
                    }
                    additionMode = false
                } else {
                    for (brand in brandList) {
                        brand.isSelected = false
                    }
                    additionMode = true
                }
                brandList[0].isSelected = nextSelection
            }
        } else {
            if (additionMode) {
                if (brand.isSelected) {
                    filterViewModel.productQuery.removeFilter(brand.filterId)
                } else {
                    filterViewModel.productQuery.withFilter(brand.filterId)
                }
            } else {
                if (brand.isSelected) {
                    filterViewModel.productQuery.withFilter(brand.exclusionId)
                } else {
                    filterViewModel.productQuery.removeFilter(brand.exclusionId)
                }
            }

            // Checked only when no brand entry is left. Example: in addition mode with only b5
            // set, clicking its checked brand removes b5, so every row becomes checked, the mode
            // turns to exclusion and the clicked row ends checked.
            brandList[0].isSelected =
                filterViewModel.productQuery.filter.filter { regex.matches(it) }.isEmpty()
            if (brandList[0].isSelected == true) {
                if (additionMode) {
                    // Exclusion mode implies every brand, so every row is checked. The clicked
                    // row is flipped below.
                    for (item in brandList) {
                        item.isSelected = item !== brand
                    }
                }
                additionMode = false
            }
            brand.isSelected = !brand.isSelected
        }
        // A full redraw is needed because the Brand objects were changed in place, which a list
        // diff would not notice.
        adapter.notifyDataSetChanged()
        filterViewModel.updateFilterList()
    }
}
