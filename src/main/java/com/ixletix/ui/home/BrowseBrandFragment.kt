/*
 * Lists brands from the activity-shared SearchViewModel, narrowed by the current search term, and
 * opens the product grid for a tapped brand. Three observers drive the screen. Brand-list and
 * search-term updates each cache their value and rerun filterList, so the result always combines
 * the latest of both. A new-category event clears the rows and asks the view model for a brand
 * histogram. A tap rebuilds the ProductQuery singleton around that brand before starting
 * ProductGridActivity.
 */
package com.ixletix.ui.home

import android.content.Intent
import android.os.Bundle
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
import com.ixletix.core.model.ProductQuery
import com.ixletix.fragment.BaseFragment
import com.ixletix.ui.productgrid.ProductGridActivity
import kotlinx.android.synthetic.main.fragment_browse_brand.*

class BrowseBrandFragment : BaseFragment(), BrowseBrandAdapter.AdapterListener {

    // Activity scope lets this fragment see the same search term, category and brand data as other
    // fragments of the activity.
    private val searchViewModel: SearchViewModel by activityViewModels()
    // Created once per fragment instance and kept across view recreation; onDestroyView detaches
    // it from the old RecyclerView.
    private var adapter = BrowseBrandAdapter()
    private var searchTerm:String = ""
    // Stays null until the first brand emission; filterList treats null like an empty list.
    private var brandList: List<Brand>? = null


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_browse_brand, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Tied to viewLifecycleOwner, so the observers stop with the view and are registered again
        // on the next onViewCreated.
        searchViewModel.filterBrandResponse().observe(viewLifecycleOwner, Observer<List<Brand>> { list ->
            brandList = list
            filterList()

        })

        adapter.setItemClickListener(this)

        recyclerView.layoutManager = LinearLayoutManager(this.context)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = adapter
        fastScroller.setRecyclerView(recyclerView); // Connect FastScroller to the recyclerView

        // The old category's brands disappear at once; rows come back only when filterList runs
        // again.
        searchViewModel.newCatResponse().observe(viewLifecycleOwner) { result ->
            adapter.submitList(null)
            searchViewModel.getFilterHistogram(FilterName.BRAND)
        }

        searchViewModel.searchTermResponse().observe(
            viewLifecycleOwner,
            Observer<String> { result ->
                searchTerm = result
                filterList()
            })

    }

    override fun onDestroyView() {
        // The fragment keeps the adapter, so detaching it lets the destroyed view hierarchy be
        // released.
        recyclerView.adapter = null
        super.onDestroyView()
    }



    // Submitting null first leaves the list empty when brandList is null or empty. Matching is a
    // case-insensitive substring test: the term "CM" keeps "Acme" and drops "Zeta".
    private fun filterList() {
        adapter.submitList(null)
        if (!brandList.isNullOrEmpty()) {
            if (searchTerm!!.isEmpty()) {
                adapter.submitList(brandList)
            } else {

                val resultList: MutableList<Brand> = mutableListOf()

                val lowerCaseQuery = searchTerm!!.toLowerCase()
                for (brand in brandList!!) {
                    if (brand.name!!.toLowerCase().contains(lowerCaseQuery)) {
                        resultList.add(brand)
                    }
                }
                adapter.submitList(resultList)
            }
        }
    }


    override fun onItemClick(brand: Brand) {

        // Only this brand's filter stays active. The previous category is the last newCatResponse
        // value, which is null if none has been emitted yet.
        ProductQuery.getInstance().clearFilters()
        ProductQuery.getInstance().setPreviousCategoryId(searchViewModel.newCatResponse().value)
        ProductQuery.getInstance().withFilter(brand.getFilterId())
        val intent = Intent(activity, ProductGridActivity::class.java)
        intent.putExtra("isBrand", true)
        intent.putExtra("title", brand.name)
        // The brand id travels as a string extra, alongside its name as the title.
        intent.putExtra("brandId", brand.id.toString())
        intent.putExtra("context", "browse")

        requireActivity().startActivity(intent)
    }
}
