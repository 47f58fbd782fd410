/*
 * Lists categories from the activity-scoped search view model and lets the user drill down the
 * category tree or open a product grid. At view creation the fragment requests the tree for the
 * selected category id, falling back to the stored profile value. It then requests it again
 * whenever that id changes, and each category response refills the adapter. Clicking an enabled
 * category resets the shared product query and starts the grid. A disabled one clears the list and
 * loads that category's subtree.
 */
package com.ixletix.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixletix.R
import com.ixletix.core.model.Category
import com.ixletix.core.model.ProductQuery
import com.ixletix.core.util.SharedPreferenceHelper
import com.ixletix.fragment.BaseFragment
import com.ixletix.ui.productgrid.ProductGridActivity

class BrowseCategoryFragment : BaseFragment(), BrowseCategoryAdapter.ItemClickListener {

    /**
     * Assigned only inside the category observer, so reading it before the first emission would
     * throw.
     */
    private lateinit var categoryList: List<Category>
    /**
     * Scoped to the host activity, so other fragments of that activity see the same selected
     * category.
     */
    private val searchViewModel: SearchViewModel by activityViewModels()
    private val adapter: BrowseCategoryAdapter = BrowseCategoryAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_filter_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        searchViewModel.browseCategoryResponse().observe(viewLifecycleOwner) { categories ->
            categoryList = categories
            adapter.submitList(categoryList)
        }

        adapter.setItemClickListener(this)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator =
            DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // Fall back to the stored shopping profile category when none is selected yet
        val categoryId: String =
            searchViewModel.newCatResponse().value
                ?: SharedPreferenceHelper.get("Shopping_Profile", "sp_category_id", "women")
                ?: "women"

        searchViewModel.getCategoryTree(categoryId)
        // LiveData delivers its current value when observation starts, so a value already present
        // triggers a second tree request right after the one above.
        searchViewModel.newCatResponse().observe(viewLifecycleOwner) {
            searchViewModel.getCategoryTree(it)
        }
    }

    override fun onDestroyView() {
        // The adapter is a field that outlives the view, so detaching it lets the old RecyclerView
        // be released.
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = null
        super.onDestroyView()
    }

    override fun onItemClick(category: Category) {
        // The query is a shared singleton, so filters are cleared before the new category is set.
        ProductQuery.getInstance().clearFilters()
        ProductQuery.getInstance().setPreviousCategoryId(searchViewModel.newCatResponse().value)
        ProductQuery.getInstance().setCategoryId(category.id)
        if (category.isEnable) {
            val intent = Intent(activity, ProductGridActivity::class.java)
            intent.putExtra("isSalesAlert", true)
            intent.putExtra("title", category.name.trim())
            intent.putExtra("context", "browse")
            intent.putExtra("search.categoryId", category.id)
            requireActivity().startActivity(intent)
        } else {
            adapter.apply {
                // Passing null empties the list until the subtree arrives through the category
                // observer.
                submitList(null)
            }
            searchViewModel.getCategoryTree(category.id)
        }
    }
}
