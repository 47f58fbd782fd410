/*
 * Shows the brand options of a product filter screen as a sectioned, searchable, multi-select list
 * and keeps the shared ProductQuery's filter ids in step with the user's picks. On resume it
 * requests a brand histogram for the current query. The reply arrives in onCallResponse, which
 * builds totalList and marks rows that match the query: an "All brands" row, an optional
 * top-brands section, then brands grouped under letter headers. Typing in the search bar swaps the
 * main list for a filtered result list, and clearing the text swaps it back. Taps on either list
 * add or remove filter ids in ProductQuery and in FilterOptionsFragment.sessionDataList, then post
 * a FilterOptionUpdateEvent saying whether any brand filter is active.
 */
package com.ixletix.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import com.ixletix.R;
import com.ixletix.adapter.BrandFilterAdapter;
import com.ixletix.adapter.BrandSearchFilterAdapter;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.filter.FilterName;
import com.ixletix.core.filter.IFilterFacade;
import com.ixletix.core.model.Brand;
import com.ixletix.core.model.ProductHistogramResponse;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.helper.BusProvider;
import com.ixletix.helper.CallbackInterface;
import com.ixletix.helper.IxleTixUtils;
import com.ixletix.helper.Utils;
import com.ixletix.otto.events.FilterOptionUpdateEvent;
import com.ixletix.widget.GeneralEditText;
import com.ixletix.widget.StickyListView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class FilterBrandFragment extends BaseFragment implements TextWatcher {

    @BindView(R.id.listView)
    StickyListView listView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.searchListView)
    ListView searchListView;
    @BindView(R.id.no_filters)
    TextView no_filters;
    @BindView(R.id.searchBar)
    GeneralEditText searchBar;
    /**
     * Passed as the request tag when fetching the histogram; onCallResponse ignores every reply
     * whose tag differs.
     */
    protected String TAG = "FilterBrandFragment";
    protected CallbackInterface callbackInterface;
    /**
     * Row model for the main list: index 0 is always the "All brands" row once setView has filled
     * it, followed by header rows (TYPE 1) and brand rows (TYPE 0).
     */
    protected ArrayList<Brand> totalList;
    protected BrandFilterAdapter adapter;
    protected BrandSearchFilterAdapter searchAdapter;
    protected ArrayList<Brand> searchResults;
    protected ProductQuery productQuery;
    protected ProductHistogramResponse productHistogramResponse;
    private Unbinder unbinder;
    /**
     * Position of the brand entry in FilterOptionsFragment.filterOptionList, sent with every
     * update event; it is -1 if indexOf finds no match.
     */
    private int index;
    /**
     * Set once the first histogram reply arrives and never cleared here; it decides whether
     * selections go through ProductQuery's withFilter/removeFilter or edit the raw filter list.
     */
    private boolean notifyUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hosting activity must implement CallbackInterface, or this cast throws.
        callbackInterface = (CallbackInterface) getActivity();
        View view = inflater.inflate(R.layout.fragment_refine_brand, container, false);
        unbinder = ButterKnife.bind(this, view);
        calledAfterViewInjections();
        int i = FilterOptionsFragment.filterOptionList.indexOf(Utils.createTempObject(getString(R.string.filter_brand)));
        index = i;
        return view;
    }

    public void calledAfterViewInjections() {
        listView.setShadowVisible(false);
        listView.setFastScrollEnabled(true);
        productQuery = ProductQuery.getInstance();
    }

    /**
     * Any Boolean posted on the bus while this fragment is registered (between onResume and
     * onPause) triggers a full refresh, whatever its value.
     */
    @Subscribe
    public void updateFragment(Boolean updateFragment) {
        onUpdateFragment();
    }

    @Override
    public void onCallResponse(Object mResponse, String tag) {
        super.onCallResponse(mResponse, tag);
        if (!tag.equals(TAG)) {
            return;
        }
        if (mResponse instanceof ProductHistogramResponse) {
            productHistogramResponse = (ProductHistogramResponse) mResponse;
            setView();
            // Set after setView, so rows built from this first reply are marked without going
            // through withFilter.
            notifyUser = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The watcher, the fetch and the bus registration are undone or repeated in
        // onPause/onResume, so each resume fetches a fresh histogram.
        searchBar.addTextChangedListener(this);
        callApi();
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaching the adapter here means the list stays empty until the next reply rebuilds it
        // in setView.
        listView.setAdapter(null);
        searchBar.removeTextChangedListener(this);
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Rebuilds totalList from the latest histogram, installs a new adapter and syncs row selection
     * with the query.
     */
    protected void setView() {
        boolean hasTopBrand = false;
        if (productHistogramResponse != null) {
            ArrayList<Brand> topBrandList = this.productHistogramResponse.getTopBrandHistogram();
            totalList = new ArrayList<>();
            if (topBrandList != null && topBrandList.size() > 0) {
                hasTopBrand = true;
                Brand brand = new Brand();
                brand.TYPE = 1;
                brand.setName("" + getString(R.string.txt_my_top_brands));
                totalList.add(brand);
                totalList.addAll(topBrandList);
            }
            // Brands already listed under top brands are removed so they are not shown twice;
            // removal relies on Brand equality.
            ArrayList<Brand> mData = this.productHistogramResponse.getBrandHistogram();
            if (mData != null) {
                for (Brand byTopBrand : totalList) {
                    mData.remove(byTopBrand);
                }
                // Names starting with a letter come before the rest
                Collections.sort(mData, new Comparator<Brand>() {
                    @Override
                    public int compare(Brand obj1, Brand obj2) {
                        char obj1char = obj1.getName().toUpperCase(Locale.getDefault()).charAt(0);
                        char obj2char = obj2.getName().toUpperCase(Locale.getDefault()).charAt(0);
                        boolean obj1SpecialChar = !IxleTixUtils.ALPHABETS.contains(obj1char + "");
                        boolean obj2SpecialChar = !IxleTixUtils.ALPHABETS.contains(obj2char + "");
                        // Two names on the same side of the split fall back to a case-insensitive
                        // name order, e.g. "acme" before "Apple".
                        if (obj1SpecialChar == obj2SpecialChar) {
                            return obj1.getName().compareToIgnoreCase(obj2.getName());
                        }
                        // A positive result pushes the non-letter name after the letter one, so
                        // "3M" sorts after "Zed".
                        return obj1SpecialChar ? 1 : -1;
                    }
                });
                prepareData(mData);
            }
        }
        if (totalList.size() > 0) {
            Brand brand = new Brand();
            brand.setName(getString(R.string.txt_all_brands));
            brand.setHeader(false);
            brand.setSelected(true);
            brand.TYPE = 0;
            // Inserted at index 0 after the sections are built, so position 0 in click handlers
            // and reset always means this row.
            totalList.add(0, brand);
            setTitle();
            adapter = new BrandFilterAdapter(getActivity(), totalList, hasTopBrand);
            adapter.setIndexer();
            listView.setAdapter(adapter);
            // Passing false only marks rows matching the query as selected; it does not change the
            // query.
            reset(false);
            toggleVisibility(true);
            no_filters.setVisibility(View.GONE);
        } else {
            no_filters.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            searchBar.setVisibility(View.GONE);
        }
    }

    /**
     * The subtitle shows the total count from the reply's metadata.
     */
    protected void setTitle() {
        callbackInterface.setActionBarSubTitle(productHistogramResponse.getMetadata().getTotal());
    }

    /**
     * true hides the progress bar and shows the search bar; false does the reverse while a request
     * is pending.
     */
    protected void toggleVisibility(boolean show) {
        progressBar.setVisibility(show ? View.GONE : View.VISIBLE);
        searchBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Appends mData to totalList, inserting a header row whenever the upper-cased first letter
     * changes; every non-letter first character is grouped under '#'.
     */
    public void prepareData(ArrayList<Brand> mData) {
        int position = 0;
        int sizeOfData = mData.size();
        // Starting at '\0' guarantees the first brand always opens a header.
        char strDefault = '\0';
        int total = 0;
        Brand header = null;
        if (sizeOfData > position) {
            do {
                Object mObj = mData.get(position);
                char str = ((Brand) mObj).getName().toUpperCase(Locale.getDefault()).charAt(0);
                if (!IxleTixUtils.ALPHABETS.contains(str + ""))
                    str = '#';
                if (strDefault != str) {
                    header = new Brand();
                    header.TYPE = 1;
                    totalList.add(header);
                    strDefault = str;
                    total = 0;
                }
                ((Brand) mObj).TYPE = 0;
                ((Brand) mObj).setSelected(false);
                totalList.add((Brand) mObj);
                ++total;
                // The header label is rewritten after each brand, so it ends with the section's
                // final count, e.g. "A (2 brands)" for Acme and Apple, then "# (1 brand)" for 3M;
                // headers get no label if the fragment is detached.
                if (isAdded()) {
                    String brandRStr = getActivity().getResources().getString(R.string.brand);
                    String brandsRStr = getActivity().getResources().getString(R.string.brands);
                    if (total == 1)
                        header.setName(strDefault + " (" + total + " " + brandRStr + ")");
                    else
                        header.setName(strDefault + " (" + total + " " + brandsRStr + ")");
                }
                ++position;
            } while (mData.size() > position);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any non-empty text hides the main list and shows only matches; with no matches the
        // search list gets a null adapter.
        if (s.length() > 0) {
            if (adapter != null) {
                searchResults = adapter.filterResults(s.toString());
                if (searchResults.size() > 0)
                    searchAdapter = new BrandSearchFilterAdapter(activityContext, searchResults);
                else
                    searchAdapter = null;
                searchListView.setAdapter(searchAdapter);

                listView.setVisibility(View.GONE);
                searchListView.setVisibility(View.VISIBLE);
            }
        } else {
            // Cleared text restores the main list and recomputes the "All brands" state, since
            // selections may have changed while searching.
            searchListView.setAdapter(null);
            searchListView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            checkAvailableInQueryFilter();
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles taps on the main list; position 0 clears all brand selections, any other row toggles
     * its own selection.
     */
    @OnItemClick(R.id.listView)
    public void onBrandItemClicked(int position) {
        hideKeyboardfromFragment();
        Brand filter = totalList.get(position);
        if (position == 0) {
            // Posts false first, then reset(true) removes each brand that matches the query from
            // it.
            postEventonBus(false);
            reset(true);
        } else {
            if (filter.isSelected()) {
                removeFromSelectedList(filter);
            } else {
                addToSelectionList(filter);
            }
            checkAvailableInQueryFilter();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Before the first reply, the id is added to the raw filter list only if absent, avoiding
     * duplicates; afterwards ProductQuery.withFilter is used.
     */
    protected void addToSelectionList(Brand filter) {
        filter.setSelected(true);
        if (notifyUser) {
            productQuery.withFilter(filter.getFilterId());
        } else {
            if (!productQuery.getFilter().contains(filter.getFilterId()))
                productQuery.getFilter().add(filter.getFilterId());
        }
        // The id is also recorded in the shared session list, and is removed from it again in
        // removeFromSelectedList.
        FilterOptionsFragment.sessionDataList.add(filter.getFilterId());
    }

    protected void removeFromSelectedList(Brand filter) {
        filter.setSelected(false);
        if (notifyUser) {
            productQuery.removeFilter(filter.getFilterId());
        } else {
            productQuery.getFilter().remove(filter.getFilterId());
        }
        FilterOptionsFragment.sessionDataList.remove(filter.getFilterId());
    }

    /**
     * Toggles a search result; the rows in searchResults are updated and the search adapter
     * refreshed, and the event is posted.
     */
    @OnItemClick(R.id.searchListView)
    public void onSearchBrandItemClicked(int position) {
        hideKeyboardfromFragment();
        Brand filter = searchResults.get(position);
        if (filter.isSelected()) {
            removeFromSelectedList(filter);
        } else {
            addToSelectionList(filter);
        }
        checkAvailableInQueryFilter();
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * The "All brands" row is selected unless some query filter id starts with "b"; the same
     * result is posted as the event's filterState.
     */
    protected void checkAvailableInQueryFilter() {
        if (totalList != null && totalList.size() > 0) {
            totalList.get(0).setSelected(true);
            boolean shouldPost = false;
            List applicableFilter = productQuery.getFilter();
            for (Object obj : applicableFilter) {
                String filter = (String) obj;
                // brand filter ids start with "b"
                if (filter.startsWith("b")) {
                    totalList.get(0).setSelected(false);
                    shouldPost = true;
                    break;
                }
            }
            postEventonBus(shouldPost);
        }
    }

    /**
     * Walks every row after "All brands", headers included, and acts on those whose compareTo
     * against the query's filter list returns 1.
     */
    protected void reset(boolean isFromCrossClick) {
        totalList.get(0).setSelected(true);
        ArrayList tempSelectedBrandList = new ArrayList();
        for (int i = 1, size = totalList.size(); i < size; i++) {
            Brand brand = totalList.get(i);
            if (brand.compareTo(productQuery.getFilter()) == 1) {
                // From the "All brands" tap these rows are deselected and dropped from the query
                // and the session list; otherwise they are marked selected and "All brands" is
                // unselected.
                if (isFromCrossClick) {
                    removeFromSelectedList(brand);
                } else {
                    tempSelectedBrandList.add(brand.getFilterId());
                    brand.setSelected(true);
                    totalList.get(0).setSelected(false);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void updateQueryForBrand(ArrayList<String> list) {
        List applicableFilter = productQuery.getFilter();
        String brandSearchString = FilterName.BRAND.getFilterOptions();
        for (Object obj : applicableFilter) {
            String filter = (String) obj;
            if (filter.matches(brandSearchString)) {
                productQuery.getFilter().remove(filter);
            }
        }
        applicableFilter.addAll(list);
    }

    /**
     * Shows the progress bar until the reply arrives; onCallResponse then acts only on replies
     * carrying this TAG.
     */
    protected void callApi() {
        toggleVisibility(false);
        ProductQuery productQuery = ProductQuery.getInstance();
        IFilterFacade filterFacade = (IFilterFacade) iocContainer.getObject(IOCContainer.ObjectName.FILTER_SERVICE, TAG);
        filterFacade.getProductsHistogram(productQuery, FilterName.BRAND);
    }

    /**
     * Empties both adapters and the search text, then fetches a fresh histogram that setView uses
     * to rebuild the list.
     */
    @Override
    public void onUpdateFragment() {
        super.onUpdateFragment();
        if (adapter != null) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
        if (searchAdapter != null) {
            searchAdapter.clear();
            searchAdapter.notifyDataSetChanged();
        }
        listView.setFastScrollEnabled(true);
        callApi();
        no_filters.setVisibility(View.GONE);
        // While the text watcher is attached, clearing non-empty search text runs onTextChanged's
        // empty branch, which shows the main list again.
        searchBar.setText("");
    }

    protected void postEventonBus(boolean updateFilter) {
        FilterOptionUpdateEvent filterOptionUpdateEvent = getFilterOptionUpdateEvent(updateFilter);
        BusProvider.getInstance().post(filterOptionUpdateEvent);
    }

    /**
     * The event carries this fragment's option index and whether a brand filter is active, so
     * listeners can update that option's state.
     */
    private FilterOptionUpdateEvent getFilterOptionUpdateEvent(boolean updateFilter) {
        FilterOptionUpdateEvent filterOptionUpdateEvent = new FilterOptionUpdateEvent();
        filterOptionUpdateEvent.position = index;
        filterOptionUpdateEvent.filterState = updateFilter;
        return filterOptionUpdateEvent;
    }

    @Override
    public void onDestroy() {
        // Releases the bound views and drops the activity reference at the end of the fragment's
        // life.
        unbinder.unbind();
        callbackInterface = null;
        super.onDestroy();
    }

}
