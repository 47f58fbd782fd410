/*
 * Shows a shoe-size filter list and, when the shared FilterViewModel allows heel-height filtering,
 * a second heel-height list behind a two-tab bar. Both lists are fed by view-model LiveData; each
 * observer both submits the items to its adapter and keeps a reference to the same list, so item
 * clicks can flip isSelected flags in place. A click edits the activity-scoped productQuery filter
 * strings, clears the other list, and asks for that other list's histogram so it is rebuilt for
 * the new selection. Each later change-count emission requests the size histogram again.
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
import com.google.android.material.tabs.TabLayout
import com.ixletix.R
import com.ixletix.core.filter.FilterName
import com.ixletix.core.model.Heel
import com.ixletix.core.model.Size
import com.ixletix.fragment.BaseFragment

class FilterSizeFragment : BaseFragment(), FilterSizeAdapter.ItemClickListener, FilterSizeHeelAdapter.ItemClickListener {
  private val filterViewModel: FilterViewModel by activityViewModels()
  private var adapter = FilterSizeAdapter()
  private var heelAdapter = FilterSizeHeelAdapter()
  /**
   * Assigned only by the observers below, so an item click before the first emission would throw
   * on access.
   */
  private lateinit var sizeList: List<Size>
  private lateinit var heelList: List<Heel>

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_filter_list_tablayout, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // requireArguments throws if the fragment was created without arguments; a missing "title" key
    // yields an empty title.
    val title = requireArguments().getString("title", "")
    filterViewModel.setActivityTitle(title)
    // The tabs are only added and shown when heel filtering is enabled; otherwise only the size
    // list is visible by default.
    if (filterViewModel.showHeelHeightFilter) {
      requireView().findViewById<TabLayout>(R.id.filter_tabs).visibility = View.VISIBLE
      val tabOne: TabLayout.Tab = requireView().findViewById<TabLayout>(R.id.filter_tabs).newTab().setText("Shoe Size")
      val tabTwo: TabLayout.Tab = requireView().findViewById<TabLayout>(R.id.filter_tabs).newTab().setText("Heel Height")
      requireView().findViewById<TabLayout>(R.id.filter_tabs).addTab(tabOne)
      requireView().findViewById<TabLayout>(R.id.filter_tabs).addTab(tabTwo)
      requireView().findViewById<TabLayout>(R.id.filter_tabs).addOnTabSelectedListener(TabListener())
    } else {
      requireView().findViewById<TabLayout>(R.id.filter_tabs).visibility = View.GONE
    }
    // The stored list is the same one handed to the adapter, so setting isSelected on its items
    // changes what the rows show after a notify.
    filterViewModel.filterSizeResponse().observe(viewLifecycleOwner, { list ->
      adapter.submitList(list)
      sizeList = list
    })
    filterViewModel.filterHeelResponse().observe(viewLifecycleOwner, { list ->
      heelAdapter.submitList(list)
      heelList = list
    })
    adapter.setItemClickListener(this)
    requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
    requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = DefaultItemAnimator()
    requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

    heelAdapter.setItemClickListener(this)
    requireView().findViewById<RecyclerView>(R.id.heelRecyclerView).layoutManager = LinearLayoutManager(context)
    requireView().findViewById<RecyclerView>(R.id.heelRecyclerView).itemAnimator = DefaultItemAnimator()
    requireView().findViewById<RecyclerView>(R.id.heelRecyclerView).adapter = heelAdapter

    // The first request fills the lists; the observer repeats it whenever the change count emits.
    filterViewModel.getFilterHistogram(FilterName.SIZE)
    filterViewModel.changeCountResponse().observe(viewLifecycleOwner, {
      filterViewModel.getFilterHistogram(FilterName.SIZE)
    })
  }

  override fun onDestroyView() {
    // Adapters are detached before super so the RecyclerViews stop referencing adapters that
    // outlive this view.
    view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = null
    view?.findViewById<RecyclerView>(R.id.heelRecyclerView)?.adapter = null
    super.onDestroyView()
  }

  override fun onItemClick(size: Size) {
    // id -1 marks the "all sizes" entry
    if (size.id.toInt() == -1) {
      // Matches whole strings of "s" followed by one or more digits, so "s42" matches while "h3",
      // "s" and "s42x" do not.
      val pattern = "^[s][0-9]+"
      val regex = Regex(pattern)
      val list: MutableList<String> = filterViewModel.productQuery.filter
      list.removeAll { regex.matches(it) }
      if (sizeList.isNotEmpty()) {
        sizeList.forEach { it.isSelected = false }
        // The first item is treated as the "all sizes" entry, so after clearing every size filter
        // only it stays selected.
        sizeList[0].isSelected = true
      }
    } else {
      if (size.isSelected) {
        filterViewModel.productQuery.removeFilter(size.filterId)
        val pattern = "^[s][0-9]+"
        val regex = Regex(pattern)
        val list: MutableList<String> = filterViewModel.productQuery.filter
        val checkList: MutableList<String> = list.filter { regex.matches(it) }.toMutableList()
        // For example, with filters ["s40", "h2"], removing "s40" leaves only "h2". No size filter
        // remains, so the "all" entry is selected again.
        if (checkList.isEmpty() && sizeList.isNotEmpty()) {
          // update all size to selected
          sizeList[0].isSelected = true
        }
      } else {
        filterViewModel.productQuery.withFilter(size.filterId)
        // update all size to unselected
        if (sizeList.isNotEmpty()) sizeList[0].isSelected = false
      }
      // The toggle comes after the query edit because the branch above reads the old selection
      // state.
      size.isSelected = !size.isSelected
    }
    adapter.notifyDataSetChanged()

    // Clearing the heel list lets the HEEL_ONLY histogram refill it through the heel observer for
    // the new size selection.
    heelAdapter.submitList(null)

    filterViewModel.getFilterHistogram(FilterName.HEEL_ONLY)
    // Runs after the histogram request, once the query already holds the new filter.
    filterViewModel.updateFilterList()
  }

  /**
   * Mirrors the size handler with "h" filters and the heel list; it clears and re-requests the
   * size list instead.
   */
  override fun onItemClick(heel: Heel) {
    // id -1 marks the "all heels" entry
    if (heel.id.toInt() == -1) {
      // Matches whole strings of "h" followed by one or more digits, such as "h3".
      val pattern = "^[h][0-9]+"
      val regex = Regex(pattern)
      val list: MutableList<String> = filterViewModel.productQuery.filter
      list.removeAll { regex.matches(it) }
      if (heelList.isNotEmpty()) {
        heelList.forEach { it.isSelected = false }
        heelList[0].isSelected = true
      }
    } else {
      if (heel.isSelected) {
        filterViewModel.productQuery.removeFilter(heel.filterId)
        val pattern = "^[h][0-9]+"
        val regex = Regex(pattern)
        val list: MutableList<String> = filterViewModel.productQuery.filter
        val checkList: MutableList<String> = list.filter { regex.matches(it) }.toMutableList()
        if (checkList.isEmpty() && heelList.isNotEmpty()) {
          // update all heel to selected
          heelList[0].isSelected = true
        }
      } else {
        filterViewModel.productQuery.withFilter(heel.filterId)
        // update all heel to unselected
        if (heelList.isNotEmpty()) heelList[0].isSelected = false
      }
      heel.isSelected = !heel.isSelected
    }
    heelAdapter.notifyDataSetChanged()

    adapter.submitList(null)

    filterViewModel.getFilterHistogram(FilterName.SIZE_ONLY)
    filterViewModel.updateFilterList()
  }

  /**
   * Tab 0 shows the size list and tab 1 the heel list. Reselecting or leaving a tab changes
   * nothing.
   */
  private inner class TabListener : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
      when (tab.position) {
        0 -> {
          requireView().findViewById<RecyclerView>(R.id.heelRecyclerView).visibility = View.GONE
          requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
        }
        1 -> {
          requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
          requireView().findViewById<RecyclerView>(R.id.heelRecyclerView).visibility = View.VISIBLE
        }
      }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }
  }
}
