/*
 * Shows a searchable list of retailers and turns clicks on it into changes to the product query in
 * the activity-scoped FilterViewModel. The retailer list comes from a LiveData in that view model,
 * is narrowed by the search text in filterList, and is submitted to FilterRetailerAdapter.
 * additionMode picks how a click changes the query: in addition mode it adds or removes the
 * retailer's filter id, otherwise its exclusion id. Item 0 stands for "All Retailers", and its
 * flag is recomputed after each click. Each click ends by redrawing the list and calling
 * updateFilterList.
 */
package com.ixletix.ui.filter

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixletix.R
import com.ixletix.core.CoreUtils
import com.ixletix.core.IOCContainer
import com.ixletix.core.application.IApplicationFacade
import com.ixletix.core.filter.FilterName
import com.ixletix.core.model.Retailer
import com.ixletix.fragment.BaseFragment
import kotlinx.android.synthetic.main.fragment_filter_retailer.*
import java.util.Locale

class FilterRetailerFragment : BaseFragment(), FilterRetailerAdapter.AdapterListener {
    /**
     * activityViewModels shares this view model with the host activity and the other fragments
     * attached to it.
     */
    private val filterViewModel: FilterViewModel by activityViewModels()
    /**
     * When true, individual clicks add filter ids. When false, "All Retailers" is the starting
     * point and clicks add exclusion ids.
     */
    private var additionMode = false
    /**
     * filterList checks isInitialized because the search text can change before the first response
     * arrives.
     */
    private lateinit var retailerList: List<Retailer>
    private var adapter = FilterRetailerAdapter()
    private var searchTerm = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_filter_retailer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        filterViewModel.apply {
            setActivityTitle(requireArguments().getString("title", ""))
            filterRetailerResponse().observe(viewLifecycleOwner) { response -> //list of all retailer
                retailerList = response
                // Every new response puts the screen back into addition mode with "All Retailers"
                // cleared.
                additionMode = true
                retailerList[0].isSelected = false //init "All Retailers", when activity load for the first time.
                filterList()
            }
        }
        val facade =
            IOCContainer.getInstance()
                .getObject(IOCContainer.ObjectName.APPLICATION_SERVICE, "FilterRetailerFragment") as IApplicationFacade
        val userResponse = facade.userResponse
        // This is false when appConfig is null, when there is no user, or when the user is flagged
        // as ineligible.
        var cashBackActive =
            CoreUtils.appConfig?.cashBackEnabled == true && userResponse?.user != null &&
                    !userResponse.user.isInvalidOrNotEligibleForCashBack
        adapter.apply {
            setItemClickListener(this@FilterRetailerFragment)
            setCashBackActive(cashBackActive)
        }
        recyclerView.apply {
            layoutManager = LinearLayoutManager(this@FilterRetailerFragment.context)
            itemAnimator = DefaultItemAnimator()
            adapter = this@FilterRetailerFragment.adapter
        }
        fastScroller.recyclerView = recyclerView
        val name =
            if (filterViewModel.isFavoriteFilter) FilterName.FAVORITE_RETAILER else FilterName.RETAILER
        // The same name is used for the first request and for each request triggered by
        // changeCountResponse.
        filterViewModel.getFilterHistogram(
            name //init histogram data only once when activity load for the first time.
        )
        filterViewModel.changeCountResponse().observe(viewLifecycleOwner) {
            filterViewModel.getFilterHistogram(name)
        }
        retailerSearchText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                searchTerm = s.toString()
                filterList()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
    }

    private fun filterList() {
        // Clearing the adapter first means the view stays empty when the list is missing or empty.
        adapter.submitList(null)
        if (::retailerList.isInitialized && retailerList.isNotEmpty()) {
            if (searchTerm.isEmpty()){
                adapter.submitList(retailerList)
            } else {
                // The match is a substring match that ignores case in the default locale. For
                // example, a search for "sto" matches "Store A".
                val searchText = searchTerm.lowercase(Locale.getDefault())
                val matchedList = retailerList.filter { retailer ->
                    retailer.name.lowercase(Locale.getDefault()).contains(searchText)
                }
                adapter.submitList(matchedList)
            }
        }
    }

    override fun onDestroyView() {
        // The adapter is a field that outlives the view, so it is detached here to drop the old
        // view's reference to it.
        recyclerView.adapter = null
        super.onDestroyView()
    }

    override fun onItemClick(retailer: Retailer) {
        // This matches filter entries that begin with "r", an optional "-", and digits, such as
        // "r12" or "r-12". Every such entry is treated as a retailer selection.
        val numberRegex = Regex("^[r][-]?[0-9]+")
        if (retailer.id.toInt() == -1) { //if "All Retailers" is clicked
            // This captures the "All Retailers" flag before the toggle further down flips it.
            val isAllRetailers = retailer.isSelected
            filterViewModel.apply {
                productQuery.filter.removeAll { it.matches(numberRegex) } //Reset selected retailers
                if (retailerList.isNotEmpty()) {
                    // Selecting "All Retailers" marks every retailer as selected and switches to
                    // exclusion mode. Deselecting it clears every retailer and returns to addition
                    // mode.
                    if (!isAllRetailers) {
                        retailerList.onEach { it.isSelected = true } // All retailer=true
                        additionMode = false
                    } else {
                        retailerList.onEach { //individual retailer=false
                            it.isSelected = false
                        }
                        additionMode = true
                    }
                    retailerList[0].isSelected = !isAllRetailers //toggle "All Retailers"
                }
            }
        } else { //if individual retailer is clicked
            filterViewModel.apply {
                // In addition mode, clicking an unselected retailer adds its filter id, and
                // clicking it again removes the id. In exclusion mode, clicking a selected
                // retailer adds its exclusion id, and clicking it again removes that id.
                if (additionMode) {
                    if (retailer.isSelected)
                        productQuery.removeFilter(retailer.getFilterId())
                    else
                        productQuery.withFilter(retailer.getFilterId())
                } else {
                    if (retailer.isSelected)
                        productQuery.withFilter(retailer.getExclusionId())
                    else
                        productQuery.removeFilter(retailer.getExclusionId())
                }
                // "All Retailers" is selected only outside addition mode and when no filter entry
                // matches numberRegex. Once it is, later clicks work in exclusion mode.
                retailerList[0].isSelected = !additionMode && !productQuery.filter.any { it.matches(numberRegex) } //If individual retailer=true then "All Retailers"=false
                // If the last exclusion is removed while in exclusion mode, "All Retailers"
                // becomes selected again and exclusion mode continues.
                if (retailerList[0].isSelected) {
                    additionMode = false
                }
                // The flag flips only after the query is updated, because the branches above read
                // its old value.
                retailer.isSelected = !retailer.isSelected
            }
        }
        // Selection flags are changed in place on the same objects, so the list is redrawn in full
        // rather than resubmitted.
        adapter.notifyDataSetChanged()
        filterViewModel.updateFilterList()
    }
}
