/*
 * Lets the user restrict products to one shipping country, stored as the shipping id on the
 * ProductQuery singleton and in FilterOptionsFragment.sessionShipping. The view builds a
 * RecyclerView over dataList, and each resume asks the shipping service for countries. The reply,
 * matched by TAG, is sorted and turned into entries headed by "No Restrictions", with the user's
 * locale country second and the query's current choice checked. Typing in the search bar filters
 * dataList into the adapter without changing dataList. Selections post a FilterOptionUpdateEvent
 * carrying this option's index and whether a shipping id is set.
 */
package com.ixletix.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixletix.R;
import com.ixletix.adapter.ShippingFilterCountryAdapter;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.model.ProductHistogramResponse;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.core.shipping.IShippingFacade;
import com.ixletix.core.shipping.model.Country;
import com.ixletix.core.shipping.model.CountryResponse;
import com.ixletix.helper.BusProvider;
import com.ixletix.helper.CallbackInterface;
import com.ixletix.helper.Utils;
import com.ixletix.model.EntryItem;
import com.ixletix.otto.events.FilterOptionUpdateEvent;
import com.ixletix.widget.FastScroller;
import com.ixletix.widget.GeneralEditText;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;

public class FilterShippingFragment extends MyBrandBaseFragment implements ShippingFilterCountryAdapter.ClickListener, TextWatcher {

    /**
     * Passed when fetching the shipping service; onCallResponse ignores replies tagged with
     * anything else.
     */
    protected String TAG = "ShippingFilterFragment";

    @BindView(R.id.listRecyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.searchBar)
    GeneralEditText searchBar;
    @BindView(R.id.fastScroller)
    FastScroller fastScroller;

    CountryResponse countryResponse;

    private ShippingFilterCountryAdapter shippingFilterCountryAdapter;
    /**
     * Full ordered entry list; search results are derived from it and never written back.
     */
    private ArrayList<EntryItem> dataList;
    private int index;
    private static boolean isInternationalStoreChecked = true;
    private boolean notifyUser;
    /**
     * Country of the user's locale, used to move the matching country to the second row.
     */
    String countrycode;
    private Unbinder unbinder;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_refine_shipping, container, false);
        unbinder = ButterKnife.bind(this, view);
        calledAfterViewInjections();
        // Position of the shipping entry in FilterOptionsFragment.filterOptionList, -1 if indexOf
        // finds none, sent with every FilterOptionUpdateEvent.
        index = FilterOptionsFragment.filterOptionList.indexOf(Utils.createTempObject(getString(R.string.filter_shipping)));

        dataList = new ArrayList<>();
        shippingFilterCountryAdapter = new ShippingFilterCountryAdapter(this, dataList);
        shippingFilterCountryAdapter.setItemClickListener(this);
        recyclerView.setAdapter(shippingFilterCountryAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext));
        fastScroller.setRecyclerView(recyclerView);

        // Registers with the IOC container's response publisher once per created view.
        iocContainer.publisher.registerResponseSubscribe(this);
        return view;
    }

    public void calledAfterViewInjections() {
        countrycode = Utils.getUserLocale(getActivity()).getCountry();
    }

    @Override
    public void itemClick(View v, int position) {
        hideKeyboardfromFragment();
        if (shippingFilterCountryAdapter != null) {
            EntryItem entryItem = shippingFilterCountryAdapter.getItem(position);

            if (entryItem != null) {
                // unselect all previous selected items.
                for (EntryItem item : dataList) {
                    item.setChecked(false);
                }

                // select clicked shipping country
                entryItem.setChecked(true);

                // Add shipping country ID to query selected filter.
                ProductQuery.getInstance().setShippingId(entryItem.getId());

                // Add id of country to static list.
                FilterOptionsFragment.sessionShipping = entryItem.getId();

                checkAvailableInQueryFilter();

                shippingFilterCountryAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Posts nothing while dataList is empty, for example on a new view before the country list has
     * arrived.
     */
    private void checkAvailableInQueryFilter() {
        if (dataList != null && dataList.size() > 0) {
            postEventonBus(ProductQuery.getInstance().getShippingId() != null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reattaches the adapter that onPause detached; the text listener and bus registration
        // added here are also undone in onPause.
        recyclerView.setAdapter(shippingFilterCountryAdapter);
        searchBar.addTextChangedListener(this);
        callCountryListApi();
        checkAvailableInQueryFilter();
        BusProvider.getInstance().register(this);
    }

    /**
     * Shows the spinner and requests the country list from the shipping service fetched under TAG.
     */
    protected void callCountryListApi() {
        toggleVisibility(false);
        IShippingFacade api = (IShippingFacade) iocContainer.getObject(IOCContainer.ObjectName.SHIPPING_SERVICE, TAG);
        api.getCountry();
    }


    /**
     * True hides the spinner, false shows it.
     */
    protected void toggleVisibility(boolean progressBar) {
        this.progressBar.setVisibility(progressBar ? View.GONE : View.VISIBLE);
    }


    @Override
    public void onCallResponse(Object object, String passIdentifier) {
        super.onCallResponse(object, passIdentifier);
        if (!passIdentifier.equals(TAG))
            return;
        // A country list is rebuilt into rows; a histogram reply only hides the spinner and sets
        // notifyUser.
        if (object != null && object instanceof CountryResponse) {
            countryResponse = (CountryResponse) object;
            setViewForCountry();
            toggleVisibility(true);
        } else if (object instanceof ProductHistogramResponse) {
            toggleVisibility(true);
            notifyUser = true;
        }

    }

    /**
     * Sorts in Country's natural order before building entries; a null country list leaves the
     * rows unchanged.
     */
    private void setViewForCountry() {
        ArrayList<Country> countries = countryResponse.getCountries();
        if (countries != null) {
            Collections.sort(countries);
            prepareData(countries);
            shippingFilterCountryAdapter.animateTo(dataList);
            shippingFilterCountryAdapter.notifyDataSetChanged();
        } else
            Log.d("CHECK", "BRAND LIST IS NULL");
    }

    /**
     * Names starting with an ASCII letter keep their sorted order and the rest are appended after
     * them; then "No Restrictions" with a null id is put first, checked. An empty country list
     * changes nothing, so the previous rows remain.
     */
    public void prepareData(ArrayList<Country> countries) {
        ArrayList<EntryItem> otherItems = new ArrayList<>();
        int size = countries.size();
        Log.d("CHECK", "COUNTRY LIST SIZE = " + size);
        if (size > 0) {
            dataList.clear();
            for (int i = 0; i < size; i++) {
                Country country = countries.get(i);
                EntryItem entryItem = new EntryItem(country.getName(), null, false);
                entryItem.setId(country.getCode());
                if (!country.getName().matches("^[A-Za-z].*$")) {
                    otherItems.add(entryItem);
                } else {
                    dataList.add(entryItem);
                }
            }
            dataList.addAll(otherItems);

            EntryItem entryItem = new EntryItem("No Restrictions", null, false);
            entryItem.setId(null);
            entryItem.setChecked(true);
            dataList.add(0, entryItem);

            // Moves the locale's country to index 1. For example, sorted Brazil, Chile, Åland
            // becomes No Restrictions, Brazil, Chile, Åland, and a locale whose code equals
            // Chile's gives No Restrictions, Chile, Brazil, Åland. The break right after the move
            // is required because the list was modified during the for-each loop.
            for (EntryItem entryObj : dataList) {
                if (entryObj.getId() != null && entryObj.getId().equalsIgnoreCase(countrycode)) {
                    dataList.remove(entryObj);
                    dataList.add(1, entryObj);
                    break;
                }
            }

            // If the query already has a shipping id, only entries whose code matches it ignoring
            // case stay checked, which unchecks "No Restrictions"; with no id the defaults stand.
            for (int i = 0; i < dataList.size(); i++) {
                EntryItem entryObj = dataList.get(i);
                if (ProductQuery.getInstance().getShippingId() != null) {
                    if (entryObj.getId() != null && entryObj.getId().equalsIgnoreCase(ProductQuery.getInstance().getShippingId())) {
                        entryObj.setChecked(true);
                    } else
                        entryObj.setChecked(false);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The adapter itself is kept in its field and reattached on resume.
        recyclerView.setAdapter(null);
        searchBar.removeTextChangedListener(this);
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void updateFragment(Boolean bool) {
        onUpdateFragment();
    }

    private void postEventonBus(boolean hasFilter) {
        FilterOptionUpdateEvent filterOptionUpdateEvent = getFilterOptionUpdateEvent(hasFilter);
        BusProvider.getInstance().post(filterOptionUpdateEvent);
    }

    private FilterOptionUpdateEvent getFilterOptionUpdateEvent(boolean hasFilter) {
        FilterOptionUpdateEvent filterOptionUpdateEvent = new FilterOptionUpdateEvent();
        filterOptionUpdateEvent.position = index;
        filterOptionUpdateEvent.filterState = hasFilter;
        return filterOptionUpdateEvent;
    }

    /**
     * Turns the query's locale flag on and posts an inactive state for this option; the rows and
     * their check marks are not changed here.
     */
    @Override
    public void onUpdateFragment() {
        super.onUpdateFragment();
        ProductQuery.getInstance().setEnableLocale(true);
        postEventonBus(false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (shippingFilterCountryAdapter != null) {
            // Filters from the full dataList each time, so deleting characters widens the results
            // again; the list then scrolls to the top so the first match is visible.
            ArrayList<EntryItem> filteredModelList = shippingFilterCountryAdapter.filter(dataList, s.toString());
            shippingFilterCountryAdapter.animateTo(filteredModelList);
            recyclerView.scrollToPosition(0);
            shippingFilterCountryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void setListener(CallbackInterface anInterface) {

    }

    @Override
    public void onDestroyView() {
        // Releases the ButterKnife bindings before the view is destroyed; onCreateView binds again
        // for a new view.
        unbinder.unbind();
        super.onDestroyView();
    }
}
