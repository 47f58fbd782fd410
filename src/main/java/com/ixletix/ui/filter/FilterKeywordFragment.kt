/*
 * Takes a free-text search and stores it in the product query of the activity-scoped
 * FilterViewModel. The view model is fetched in onCreateView, and the search field is then
 * pre-filled from productQuery.textSearch. The keyboard Done action and the apply button each
 * commit the typed text, hide the keyboard and call updateFilterList.
 */
package com.ixletix.ui.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.ViewModelProviders
import com.ixletix.R
import com.ixletix.core.model.Color
import com.ixletix.fragment.BaseFragment

class FilterKeywordFragment : BaseFragment() {
    private lateinit var filterViewModel: FilterViewModel
    private var adapter: FilterColorAdapter = FilterColorAdapter()
    private lateinit var colorList: List<Color>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.fragment_filter_keyword, container, false)
        // Scoping to the activity gives the same instance that other fragments of that activity
        // obtain. With no activity attached, this throws instead of continuing.
        filterViewModel =
            activity?.let { ViewModelProviders.of(it).get(FilterViewModel::class.java) }
                ?: throw Exception("Invalid Activity")
        val title = requireArguments().getString("title","")
        filterViewModel.setActivityTitle(title)
        return v
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<EditText>(R.id.searchBar)?.setText(filterViewModel.productQuery.textSearch)

        requireView().findViewById<EditText>(R.id.searchBar).setOnEditorActionListener { v,actionId,event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                filterViewModel.productQuery.textSearch = v.text.toString()
                hideKeyboardfromFragment()
                filterViewModel.updateFilterList()
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            false
        }

        requireView().findViewById<Button>(R.id.applyButton).setOnClickListener {
            filterViewModel.productQuery.textSearch = requireView().findViewById<EditText>(R.id.searchBar).text.toString()
            hideKeyboardfromFragment()
            filterViewModel.updateFilterList()
        }

    }

}
