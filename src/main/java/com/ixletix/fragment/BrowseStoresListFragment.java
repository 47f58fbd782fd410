/*
 * Shows a searchable list of stores for a department and opens a product grid when one is picked.
 * onCreateView reads the "isBrand", "department" and "title" arguments, wires the adapter,
 * subscribes to the response publisher and requests stores for the department's category id.
 * onCallResponse takes the ProductHistogramResponse carrying this fragment's tag, rebuilds
 * dataList from its retailer histogram and hides the progress bar. The text listener narrows the
 * shown list through filter, which also keeps its result in filtered so that itemClick can resolve
 * a position against whichever list is on screen.
 */
package com.ixletix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixletix.ApplicationClass;
import com.ixletix.R;
import com.ixletix.core.IOCContainer;
import com.ixletix.ui.productgrid.ProductGridActivity;
import com.ixletix.adapter.ListRecyclerAdapter;
import com.ixletix.core.model.Department;
import com.ixletix.core.model.ProductHistogramResponse;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.core.model.Retailer;
import com.ixletix.core.model.SearchFilter;
import com.ixletix.core.store.IStoreFacade;
import com.ixletix.helper.CallbackInterface;
import com.ixletix.model.EntryItem;
import com.ixletix.model.Item;
import com.ixletix.widget.FastScroller;

import java.util.ArrayList;

/**
 * A fragment representing a list of Items.
 */
public class BrowseStoresListFragment extends BaseFragment implements ListRecyclerAdapter.ClickListener {

    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.listRecyclerView)
    RecyclerView listRecyclerView;
    @BindView(R.id.fastScroller)
    FastScroller fastScroller;

    private ListRecyclerAdapter listRecyclerAdapter;
    private Unbinder unbinder;
    private CallbackInterface callbackInterface;
    /**
     * dataList holds every entry from the last response. filtered stays null until the first query
     * change; after that it holds the latest filter result, and itemClick prefers it over
     * dataList.
     */
    private ArrayList<EntryItem> dataList, filtered;
    private Department department;
    private ProductHistogramResponse productHistogramResponse;
    // Tag for service call .....
    private String tag = "BrowseStoresListFragment";
    /**
     * Read from the "isBrand" argument; it picks the analytics action text and, for entries with
     * an id, whether the grid is opened as a brand or a store view.
     */
    private boolean isBrand;
    /**
     * Null until onCreateView runs; it filters the list only while it is registered on a
     * SearchView.
     */
    public SearchView.OnQueryTextListener textListener;

    public BrowseStoresListFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // CallbackInterface; loadStores uses this reference to set the title.
        callbackInterface = (CallbackInterface) activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_section_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        // A fresh dataList is handed to the adapter each time the view is created, and prepareData
        // later appends into this same list object.
        dataList = new ArrayList<>();
        listRecyclerAdapter = new ListRecyclerAdapter(activityContext, dataList);
        listRecyclerAdapter.setItemClickListener(this);
        listRecyclerView.setAdapter(listRecyclerAdapter);
        listRecyclerView.setItemAnimator(new DefaultItemAnimator());
        listRecyclerView.setLayoutManager(new LinearLayoutManager(activityContext));

        fastScroller.setRecyclerView(listRecyclerView);

        // getArguments must be non-null and carry a "department" parcelable; loadStores reads its
        // category id straight away, so a missing department fails at that point.
        isBrand = getArguments().getBoolean("isBrand", false);
        department = getArguments().getParcelable("department");
        this.setActionBarTitle(getArguments().getString("title",""));

        // We will use singleton utility to make service calls.....
        iocContainer.publisher.registerResponseSubscribe(this);

        // Each text change filters the full dataList, not the previous result, so deleting
        // characters widens the list again; an empty string matches every title because
        // contains("") is true. Scrolling to position 0 keeps the top of the new list in view.
        textListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // When user changed the Text .....
                if (listRecyclerAdapter != null) {
                    ArrayList<EntryItem> filteredList = filter(dataList, newText);
                    listRecyclerAdapter.setList(filteredList);
                    listRecyclerAdapter.notifyDataSetChanged();
                    listRecyclerView.scrollToPosition(0);
                }
                // Returning false lets the SearchView carry on with its default handling, such as
                // showing suggestions.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        };
        loadStoreData();
        return view;
    }

    public void loadStoreData() {
        loadStores();
    }

    /**
     * Runs once a matching response arrives; progressBar is null-checked because unbind clears it
     * after the view is destroyed.
     */
    private void setView() {
            setViewForStore();
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void setViewForStore() {
        // The list is cleared before prepareData so that a second response does not duplicate
        // entries, since prepareData only appends.
        dataList.clear();
        getActivity().getResources().getString(R.string.txt_all);
        this.getString(R.string.txt_all_stores);
        // When getRetailerHistogram returns null, dataList is left empty and animateTo is skipped.
        ArrayList<Retailer> retailerList = productHistogramResponse.getRetailerHistogram();
        if (retailerList != null) {
            prepareData(retailerList);
            listRecyclerAdapter.animateTo(dataList);
        }
    }

    /**
     * Turns each filter into an unselected EntryItem titled with the filter's name and keyed by
     * its filter id, appending them in the given order; an empty array adds nothing.
     */
    public void prepareData(ArrayList<? extends SearchFilter> array) {
        ArrayList<Item> items = new ArrayList<Item>();
        int len = array.size();
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                SearchFilter innerData = array.get(i);
                EntryItem item = new EntryItem(innerData.getName(), false);
                item.setId(innerData.getFilterId());
                dataList.add(item);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // After this call the fragment no longer receives publisher responses unless it registers
        // again, and that registration happens only in onCreateView.
        iocContainer.publisher.unregisterResponseSubscribe(this);
    }

    private void loadStores() {
        callbackInterface.setActionBarTitle("Store");
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // The same tag string given to the service is the one onCallResponse matches, so responses
        // for other callers are ignored.
        IStoreFacade facade = (IStoreFacade) iocContainer.getObject(IOCContainer.ObjectName.STORE_SERVICE, tag);
        // Nothing is returned here; the list is filled when onCallResponse receives the matching
        // response.
        facade.getStores(department.getCategoryId());
    }

    @Override
    public void onCallResponse(Object object, String tag) {
        super.onCallResponse(object, tag);
        // Drops responses whose tag differs from "BrowseStoresListFragment", and any matching
        // object that is not a ProductHistogramResponse.
        if (!tag.equals(this.tag)) return;
        if (object instanceof ProductHistogramResponse) {
            productHistogramResponse = (ProductHistogramResponse) object;
            setView();
        }
    }

    protected void clearPreviousFilter(ProductQuery productQuery) {
        productQuery.clearFilters();
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        callbackInterface = null;
        super.onDestroy();
    }


    @Override
    public void itemClick(View view, int position) {
        ProductQuery productQuery = ProductQuery.getInstance();
        // Guards against a stale position. It sends an "Error" analytics event and returns when a
        // filtered list exists and the position is past its end, or when dataList is null or the
        // position is past dataList's end. For example, with 5 entries filtered down to 2,
        // position 3 is rejected.
        if(filtered != null && position >= filtered.size() || dataList == null || position >= dataList.size()){
            Tracker myTracker = ((ApplicationClass) getActivity().getApplication()).getTracker();
            String eventCategory = isBrand ? "Department Brand" : "Department Store";
            myTracker.send(new HitBuilders.EventBuilder().setCategory("Error").setAction(eventCategory).setLabel("Department Array Problem Stores Fragment").build());
            return;
        }
        // Once any query has been typed, the position refers to the filtered list; before that it
        // refers to dataList.
        Item item = filtered == null ? dataList.get(position) : filtered.get(position);
        if (!item.isSection()) {
            EntryItem entryItem = (EntryItem) item;
            String trackingEventCategory = "Department";
            Intent intent = new Intent(activityContext, ProductGridActivity.class);
            // The query from getInstance goes through clearPreviousFilter first, so the category
            // id and filter id set below are applied after whatever it removes.
            clearPreviousFilter(productQuery);
            productQuery.setCategoryId(department.getCategoryId());
            String title = "";
            // An entry with an id narrows the query by that filter and titles the grid with the
            // entry name and then the department title; for example, "Shoe Outlet" and "Women"
            // give "Shoe Outlet Women". An entry without an id shows the whole department with
            // both flags false.
            if (item.getId() != null) {
                productQuery.withFilter(item.getId());
                title = entryItem.title + " " + department.getTitle();
                intent.putExtra("isBrand", isBrand);
                intent.putExtra("isStore", !isBrand);
            } else {
                title = department.getTitle();
                intent.putExtra("isBrand", false);
                intent.putExtra("isStore", false);

            }
            Tracker myTracker = ((ApplicationClass) getActivity().getApplication()).getTracker();
            String eventCategory = isBrand ? "Department Brand" : "Department Store";
            // The label joins the action and the title, for example "Department Store Click - Shoe
            // Outlet Women" when isBrand is false.
            myTracker.send(new HitBuilders.EventBuilder().setCategory(trackingEventCategory).setAction(eventCategory).setLabel(eventCategory + " Click - " + title).build());

            intent.putExtra("department", (Parcelable) department);
            intent.putExtra("title", title);
            intent.putExtra("isSalesAlert", true);
            startActivity(intent);
        }
    }

    /**
     * Matches each title as a case-insensitive substring, so the query "SHOE" keeps "Shoe Outlet"
     * and "Big Shoe" but not "Hat Shop". It also replaces the filtered field, which itemClick
     * later uses to map positions.
     */
    private ArrayList<EntryItem> filter(ArrayList<EntryItem> items, String query) {
        query = query.toLowerCase();
        filtered = new ArrayList<EntryItem>();
        for (EntryItem i : items) {
            String title = i.title;
            if (title.toLowerCase().contains(query)) {
                filtered.add(i);
            }
        }
        return filtered;
    }
}
