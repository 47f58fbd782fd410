/*
 * Shows the condition filters as a selectable list and turns taps into edits of the product query
 * held by the shared filter view model. Each histogram emission from the view model goes both to
 * the adapter and into conditionList. onItemClick flips isSelected on those same objects, adds or
 * removes filters on productQuery, then asks the view model to refresh. The first list row is
 * treated as "ALL". It is kept exclusive with the specific condition rows: selecting one clears
 * the other, and removing the last specific filter selects "ALL" again.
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
import com.ixletix.core.model.Condition
import com.ixletix.fragment.BaseFragment

class FilterConditionFragment : BaseFragment(),
    FilterConditionAdapter.ItemClickListener {

    /**
     * Scoped to the activity, so productQuery changes made here are visible to every other user of
     * the same view model.
     */
    private val filterViewModel: FilterViewModel by activityViewModels()
    /**
     * Assigned only by the histogram observer; onItemClick reads it and treats element 0 as the
     * "ALL" row.
     */
    private lateinit var conditionList: List<Condition>
    private var adapter = FilterConditionAdapter()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_filter_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activityTitle = requireArguments().getString("title", "")
        filterViewModel.setActivityTitle(activityTitle)

        filterViewModel.filterConditionResponse().observe(viewLifecycleOwner, {
            adapter.submitList(it)
            // The adapter and this field hold the same item objects, so toggling isSelected later
            // changes what the adapter binds.
            conditionList = it
        })

        adapter.setItemClickListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // First histogram request; the observer below repeats it whenever the change-count
        // response emits, so the counts follow changes made elsewhere.
        filterViewModel.getFilterHistogram(FilterName.CONDITION)
        filterViewModel.changeCountResponse().observe(viewLifecycleOwner, {
            filterViewModel.getFilterHistogram(FilterName.CONDITION)
        })
    }

    override fun onDestroyView() {
        // The adapter is a fragment field that outlives the view, so detaching it here releases
        // the destroyed RecyclerView.
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = null
        super.onDestroyView()
    }

    override fun onItemClick(condition: Condition) {
        // clicked ["ALL"], so remove all condition filters
        if (condition.id.toInt() == -1) {
            // Every filter string matching the condition options regex is a condition filter; all
            // are removed together, and filters of other types stay.
            FilterName.CONDITION.filterOptions.toRegex().let { regex ->
                filterViewModel.productQuery.filter.removeAll { it.matches(regex) }
            }

            if (conditionList.isNotEmpty()) {
                for (dM in conditionList) {
                    dM.isSelected = false
                }

                conditionList[0].isSelected = true
            }
        }
        // clicked one of our filter
        else {
            // de-select this filter
            if (condition.isSelected) {
                // isSelected still holds the state from before the tap, because it is flipped only
                // further down, so true here means the user is deselecting.
                filterViewModel.productQuery.removeFilter(condition.filterId)

                // select ["ALL"] when no condition filter is left
                val filter = filterViewModel.productQuery.filter
                // For example, deselecting the only chosen condition leaves no matching filters,
                // so the "ALL" row gets the checkmark again.
                FilterName.CONDITION.filterOptions.toRegex()
                    .let { regex -> filter.filter { it.matches(regex) } }.let {
                        if (it.isEmpty()) {
                            if (conditionList.isNotEmpty()) {
                                conditionList[0].isSelected = true
                            }
                        }
                    }
            }
            // add this filter
            else {
                filterViewModel.productQuery.withFilter(condition.filterId)
                if (conditionList.isNotEmpty()) {
                    conditionList[0].isSelected = false
                }
            }


            // The flip runs after the query edits because both branches above depend on the state
            // from before the tap.
            if (condition.isSelected) {
                condition.isSelected = false

            } else {
                condition.isSelected = true
            }
        }
        // Items were changed in place without submitting a new list, so every row is rebound.
        adapter.notifyDataSetChanged()
        filterViewModel.updateFilterList()
    }
}
