/*
 * Shows the filter categories. It observes the list from the activity-scoped FilterViewModel,
 * feeds it to FilterListAdapter, and opens the matching detail fragment on a tap. onViewCreated
 * registers the observer and attaches the adapter before asking the view model to update the
 * filter list and load categories. Each tap logs an "Interaction" event, passes the filter name as
 * the "title" argument, and hands the new fragment to the hosting FilterActivity.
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
import com.ixletix.core.model.Department
import com.ixletix.core.util.Tracking
import com.ixletix.fragment.BaseFragment
import com.ixletix.model.FilterOption

class FilterListFragment : BaseFragment(), FilterListAdapter.ItemClickListener {

    /**
     * Scoped to the activity, so every fragment in the same activity that uses activityViewModels
     * gets this same instance.
     */
    private val filterViewModel: FilterViewModel by activityViewModels()
    private var department: Department? = null
    var filterOptionList = ArrayList<FilterOption>()
    /**
     * Created with the fragment rather than the view, so it outlives view recreation;
     * onDestroyView detaches it from the RecyclerView.
     */
    private var adapter = FilterListAdapter()
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_filter_list, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        filterViewModel.setActivityTitle("Filters")
        // Tied to viewLifecycleOwner, so the observer is removed when the view is destroyed and is
        // not duplicated when the view is recreated.
        filterViewModel.filterResponse().observe(viewLifecycleOwner){
            adapter.submitList(it)
        }
        adapter.setItemClickListener(this)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = adapter
        // Called after the observer and adapter are in place, so the adapter receives the list
        // updates that follow.
        filterViewModel.updateFilterList(false)
        filterViewModel.getCategoryList()
    }

    override fun onDestroyView() {
        // Clears the adapter so the fragment-owned adapter stops referencing the destroyed view's
        // RecyclerView.
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = null
        super.onDestroyView()
    }

    override fun onItemClick(filter: FilterOption) {
        // The target screen is chosen by fragmentTag, not by the displayed name; for example, tag
        // "Size" opens FilterSizeFragment titled with filterName. Unmatched tags do nothing.
        when (filter.fragmentTag) {
            "Retailer" -> this.switchFilterFragment(filter.filterName, FilterRetailerFragment())
            "Brand"    -> this.switchFilterFragment(filter.filterName, FilterBrandFragment())
            "Size"     -> this.switchFilterFragment(filter.filterName, FilterSizeFragment())
            "Price"    -> this.switchFilterFragment(filter.filterName, FilterPriceFragment())
            "Discount" -> this.switchFilterFragment(filter.filterName, FilterDiscountFragment())
            "Color"    -> this.switchFilterFragment(filter.filterName, FilterColorFragment())
            "Keyword" -> this.switchFilterFragment(filter.filterName, FilterKeywordFragment())
            "Condition" -> this.switchFilterFragment(filter.filterName, FilterConditionFragment())
            "MaterialTag" -> this.switchFilterFragment(filter.filterName, FilterMaterialFragment())
            "Category" -> this.switchFilterFragment(filter.filterName, FilterCategoryFragment())
        }
    }
    /**
     * Logs the tap with type "filterTap" and the filter's name, then puts the same name in the new
     * fragment's arguments under "title" before navigating.
     */
    private fun switchFilterFragment(filterName: String, filterFragment: BaseFragment) {
        val properties: MutableMap<String, Any> = HashMap()
        properties["type"] = "filterTap"
        properties["filter"] = filterName
        Tracking.logUserEvent("Interaction", properties)
        val bundle = Bundle()
        bundle.putString("title", filterName)
        filterFragment.setArguments(bundle)
        this.moveToFragment(filterFragment)
    }
    /**
     * The safe cast makes this do nothing when the fragment is not hosted by FilterActivity or is
     * detached.
     */
    private fun moveToFragment(fragment: BaseFragment) {
        (activity as? FilterActivity)?.moveToFragment(fragment, true)
    }
}
