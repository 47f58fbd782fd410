/*
 * Shows material filter options in a list and lets the user add or remove them from the shared
 * product query. An observer fills both the adapter and `materialList`. A second observer fetches
 * the material histogram again whenever the change-count response emits. `onItemClick` changes the
 * query and the `isSelected` flags in place, then redraws the list and asks the view model to
 * update its filter list. The row whose id is -1 clears every material filter, and the first list
 * entry is kept selected whenever no material filter remains.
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
import com.ixletix.core.model.Material
import com.ixletix.fragment.BaseFragment

class FilterMaterialFragment : BaseFragment(), FilterMaterialAdapter.ItemClickListener {
    /**
     * Scoped to the activity, so the product query and responses are shared with other filter
     * screens of the same activity.
     */
    private val filterViewModel: FilterViewModel by activityViewModels()
    private val adapter = FilterMaterialAdapter()

    /**
     * Only the response observer assigns this, and `onItemClick` reads it, so that observer must
     * have emitted before any click is handled.
     */
    private lateinit var materialList: List<Material>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_filter_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing title argument falls back to an empty string.
        val title = requireArguments().getString("title", "") as String
        filterViewModel.setActivityTitle(title)

        filterViewModel.filterMaterialResponse().observe(viewLifecycleOwner) {
            adapter.submitList(it)
            materialList = it
        }

        adapter.setItemClickListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // Fetches once up front, then again on each count change, so the counts stay in step with
        // filters set elsewhere.
        filterViewModel.getFilterHistogram(FilterName.MATERIAL)
        filterViewModel.changeCountResponse().observe(viewLifecycleOwner) {
            filterViewModel.getFilterHistogram(FilterName.MATERIAL)
        }
    }

    override fun onDestroyView() {
        // The adapter is a fragment field and lives longer than the view, so it is detached before
        // the view goes.
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = null
        super.onDestroyView()
    }

    override fun onItemClick(material: Material) {
        // An id of -1 marks the reset row and takes the reset branch instead of toggling one
        // filter.
        if (material.id.toInt() == -1) {
            // The pattern matches every material filter string in the query, so the reset removes
            // all of them at once.
            val filterOptions = FilterName.MATERIAL.filterOptions.toRegex()
            // reset filter: filter out material related filter options
            filterViewModel.productQuery.filter.removeAll { item -> filterOptions.matches(item) }
            if (materialList.isNotEmpty()) {
                for (item in materialList) {
                    item.isSelected = false
                }
                // After a reset only index 0 stays checked.
                materialList[0].isSelected = true
            }
        } else {
            if (material.isSelected) {
                // remove filter option
                filterViewModel.productQuery.removeFilter(material.filterId)

                val filterOptions = FilterName.MATERIAL.filterOptions.toRegex()
                // remaining material filters
                val materialFilters: List<String> = filterViewModel.productQuery.filter
                val filters = materialFilters.filter { item -> filterOptions.matches(item) }

                // Removing the last material filter selects index 0 again.
                if (filters.isEmpty() && materialList.isNotEmpty()) {
                    materialList[0].isSelected = true
                }
            } else {
                // add filter option
                filterViewModel.productQuery.withFilter(material.filterId)
                if (materialList.isNotEmpty()) {
                    // Adding any material filter clears the selection on index 0.
                    materialList[0].isSelected = false
                }
            }
            // The flag flips only after the query is changed, so the branch above tests the state
            // from before the click.
            material.isSelected = !material.isSelected
        }
        // The items were changed in place rather than replaced, so every row is redrawn instead of
        // relying on a list diff.
        adapter.notifyDataSetChanged()
        filterViewModel.updateFilterList()
    }
}
