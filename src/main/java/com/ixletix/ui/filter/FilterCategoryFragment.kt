/*
 * Shows a list of categories from the activity-scoped FilterViewModel, which this fragment shares
 * with the other filter screens of the same activity. When the view is created it requests a
 * histogram for the query's current category id, and requests it again each time
 * changeCountResponse emits. The list arrives through filterCategoryResponse and fills the
 * adapter. A tapped row becomes the query's category id, empties the list, and asks for a new
 * histogram and filter list. Crashlytics custom keys record the ids in use along the way.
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
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ixletix.R
import com.ixletix.core.model.Category
import com.ixletix.fragment.BaseFragment

class FilterCategoryFragment : BaseFragment(), FilterCategoryAdapter.ItemClickListener {
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_filter_list, container, false)
    }

    private var categoryList: List<Category>? = null
    private val filterViewModel : FilterViewModel by activityViewModels()
    private var adapter = FilterCategoryAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws if the fragment was created without an arguments bundle; a
        // bundle without "title" gives an empty title.
        val activityTitle = requireArguments().getString("title", "")
        filterViewModel.setActivityTitle(activityTitle)



        // The observer is bound to the view lifecycle, so it stops when the view is destroyed.
        // categoryList keeps the last list delivered.
        filterViewModel.filterCategoryResponse().observe(viewLifecycleOwner, {
            adapter.submitList(it)
            categoryList = it
        })

        adapter.setItemClickListener(this)

        getView()!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        getView()!!.findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = DefaultItemAnimator()
        getView()!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter


        // The histogram is fetched once here for the starting category, and again below whenever
        // the change count emits.
        FirebaseCrashlytics.getInstance().setCustomKey("initialLoadCatId", filterViewModel.productQuery.categoryId)
        filterViewModel.getCategoryHistogram(filterViewModel.productQuery.categoryId)
        filterViewModel.changeCountResponse().observe(viewLifecycleOwner, {
            FirebaseCrashlytics.getInstance().setCustomKey("changeCount", it)
            FirebaseCrashlytics.getInstance().setCustomKey("changeCountCatId", filterViewModel.productQuery.categoryId)
            filterViewModel.getCategoryHistogram(filterViewModel.productQuery.categoryId)
        })
    }

    override fun onDestroyView() {
        // The adapter field outlives the view, so the RecyclerView's reference to it is dropped
        // before the view goes away.
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = null
        super.onDestroyView()
    }

    override fun onItemClick(category: Category) {
        filterViewModel.productQuery.categoryId = category.id
        // The list stays empty until the histogram request delivers new categories through the
        // observer.
        adapter.submitList(null)
        FirebaseCrashlytics.getInstance().setCustomKey("clickedId", category.id)
        filterViewModel.getCategoryHistogram(category.id)
        filterViewModel.updateFilterList()
    }
}
