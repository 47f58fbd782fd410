/*
 * Shows a searchable, fast-scrollable list of shipping countries and stores the user's pick as the
 * shipping filter in the activity-scoped FilterViewModel. Country lists arrive through an observed
 * LiveData; each delivery is sorted, turned into EntryItems by prepareData and pushed into the
 * adapter. A click writes the chosen code to productQuery.shippingId and asks the view model to
 * update the filter list. The search bar is watched only between onResume and onPause, and each
 * keystroke filters dataList into the adapter.
 */
package com.ixletix.ui.filter

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixletix.R
import com.ixletix.core.shipping.model.Country
import com.ixletix.fragment.BaseFragment
import com.ixletix.model.EntryItem
import com.ixletix.widget.FastScroller
import java.util.Locale

class FilterShippingFragment : BaseFragment(), ShippingFilterCountryAdapter.ClickListener, TextWatcher {

    private val filterViewModel: FilterViewModel by activityViewModels()

    private lateinit var countryList: ArrayList<Country>
    private lateinit var adapter: ShippingFilterCountryAdapter
    var dataList = ArrayList<EntryItem>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_filter_shipping, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val title = requireArguments().getString("title", "")
        filterViewModel.setActivityTitle(title)

        // This observer uses adapter, which is assigned below; LiveData delivers only once the
        // view owner is started, after this method returns, so the adapter exists by then.
        filterViewModel.countryResponse().observe(viewLifecycleOwner, { response: ArrayList<Country> ->
            countryList = response
            // countryList is the same object as response, so this in-place sort also reorders the
            // list held by the view model.
            countryList.sort()
            prepareData(countryList)
            adapter.animateTo(dataList)
            adapter.notifyDataSetChanged()
        })

        adapter = ShippingFilterCountryAdapter(context, ArrayList())
        adapter.setItemClickListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .setLayoutManager(LinearLayoutManager(context))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setItemAnimator(DefaultItemAnimator())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setAdapter(adapter)
        requireView().findViewById<FastScroller>(R.id.fastScroller)
            .setRecyclerView(requireView().findViewById<RecyclerView>(R.id.recyclerView))
        // Requests the first list; the result comes back through the observer above.
        filterViewModel.getCountryList()

        // Every change-count emission refetches countries, which rebuilds dataList and reapplies
        // the selected shippingId.
        filterViewModel.changeCountResponse().observe(
                viewLifecycleOwner,
                { filterViewModel.getCountryList() })
    }

    override fun onResume() {
        super.onResume()
        // Paired with removal in onPause so the watcher is never registered twice after repeated
        // resumes.
        requireView().findViewById<EditText>(R.id.searchBar)
            .addTextChangedListener(this)
    }

    override fun onPause() {
        requireView().findViewById<EditText>(R.id.searchBar)
            .removeTextChangedListener(this)
        super.onPause()
    }

    private fun getUserLocale(context: Context): Locale {
        return context.resources.configuration.locales.get(0)
    }

    /**
     * Trace: sorted input [Albania, Brazil, Åland] with a user locale of BR gives [No
     * Restrictions, Brazil, Albania, Åland]. An empty list returns early without clearing, so the
     * previous entries stay shown.
     */
    private fun prepareData(list: ArrayList<Country>) {
        val tempList = ArrayList<EntryItem>()
        val size = list.size
        if (size > 0) {
            dataList.clear()
        } else {
            return
        }
        // Names not starting with a Latin letter are appended after the others
        for (i in 0 until size) {
            val item = EntryItem(list[i].name, null, false)
            item.id = list[i].code
            if (!"^[A-Za-z].*$".toRegex().matches(list[i].name)) {
                tempList.add(item)
            } else {
                dataList.add(item)
            }
        }
        dataList.addAll(tempList)
        val item = EntryItem("No Restrictions", null, false)
        item.id = null
        item.isChecked = true
        dataList.add(0, item)

        // Move the user's own country right below "No Restrictions"
        for (dataItem in dataList) {
            // The "No Restrictions" entry has a null id and is skipped.
            val countryCode = dataItem.id ?: continue
            if (countryCode.equals(getUserLocale(requireContext()).country, ignoreCase = true)) {
                // The break right after moving the item is required, since continuing the for-each
                // loop over a modified list would throw ConcurrentModificationException.
                dataList.remove(dataItem)
                dataList.add(1, dataItem)
                break
            }
        }

        for (entryItem in dataList) {
            // With no shippingId, only the default "No Restrictions" entry stays checked;
            // otherwise only the entry with a matching code is checked.
            if (filterViewModel.productQuery.shippingId != null) {
                entryItem.isChecked =
                    entryItem.id != null && entryItem.id
                            .equals(filterViewModel.productQuery.shippingId, ignoreCase = true)
            }
        }
    }

    override fun itemClick(entryItem: EntryItem) {
        hideKeyboardfromFragment()
        if (entryItem != null) {
            // This clears all of dataList, including entries hidden by the search, so at most one
            // item stays selected. Picking "No Restrictions" sets shippingId to null.
            for (item in dataList) {
                item.isChecked = false
            }
            entryItem.isChecked = true
            filterViewModel.productQuery.shippingId = entryItem.id
            adapter.notifyDataSetChanged()
        }
        filterViewModel.updateFilterList()
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The search filters the full dataList rather than what is shown now, so deleting
        // characters widens the results again.
        val filterList = adapter.filter(dataList, s.toString())
        adapter.animateTo(filterList)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
        adapter.notifyDataSetChanged()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
