package com.ixletix.ui.filter

import android.annotation.SuppressLint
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
import com.ixletix.core.model.Color
import com.ixletix.fragment.BaseFragment

class FilterColorFragment : BaseFragment(), FilterColorAdapter.ItemClickListener {

    private val filterViewModel: FilterViewModel by activityViewModels()
    /**
     * This is set only by the histogram observer, so a click before the first result arrives
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var colorList: List<Color>

    private var adapter = FilterColorAdapter()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_filter_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Falls back to an empty title when the argument is absent; it throws if the fragment has
        // no arguments at all.
        val title = requireArguments().getString("title", "")
        filterViewModel.setActivityTitle(title)

        filterViewModel.filterColorResponse().observe(viewLifecycleOwner) { colors: List<Color> ->
            adapter.submitList(colors)
            // Store locally, so we can loop through items and alter Selected values
            colorList = colors
        }

        adapter.setItemClickListener(this)

        //Init RecyclerView
        requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(this@FilterColorFragment.context)
            itemAnimator = DefaultItemAnimator()
            adapter = this@FilterColorFragment.adapter   // 'this@FilterColorFragment.adapter' disambiguates the 'adapter' variable scope
        }

        //fetch data
        filterViewModel.getFilterHistogram(FilterName.COLOR)

        // Get latest histogram changes when the result count changes
        filterViewModel.changeCountResponse().observe(viewLifecycleOwner) {
            // Refetch so the per-color counts match the new result count.
            filterViewModel.getFilterHistogram(FilterName.COLOR)
        }
    }

    override fun onDestroyView() {
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = null
        super.onDestroyView()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onItemClick(color: Color) {

        // An id of -1 marks the 'All Colors' row. It drops every color filter matching the COLOR
        // option pattern and treats index 0 of colorList as that row.
        if (color.id.toInt() == -1) {
            // When clicking on the 'All Colors' option, clear all other selections
            val regex = FilterName.COLOR.filterOptions.toRegex()
            filterViewModel.productQuery.filter.removeAll { regex.matches(it) }

            if (colorList.isNotEmpty()) {
                // First, set all selections to false
                colorList.forEach { it.isSelected = false }
                // Now, set 'All Colors' to Selected
                colorList[0].isSelected = true
            }

        } else {
            // isSelected still holds the state from before this click, so the filter is added or
            // removed before the toggle below.
            if (color.isSelected) {
                filterViewModel.productQuery.removeFilter(color.filterId)
            } else {
                filterViewModel.productQuery.withFilter(color.filterId)

                // choosing a color sets the 'all colors' option to false
                if (colorList.isNotEmpty()) {
                    colorList[0].isSelected = false
                }
            }

            // Toggle the Selected value
            color.isSelected = !color.isSelected
        }

        // Items were changed in place rather than resubmitted, so the adapter has no list change
        // to diff and must redraw every row.
        adapter.notifyDataSetChanged()

        filterViewModel.updateFilterList()
    }
}
