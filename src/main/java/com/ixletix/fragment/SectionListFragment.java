/*
 * Shows a sorted, searchable list of either brands or stores for one department, chosen by the
 * "isBrand" argument. onCreateView binds the views, subscribes to responses and starts a request
 * through the brand or store facade. The reply comes back through onResponse under TAG, which
 * builds dataList from headings and entries and gives it to a SettingFragmentListAdapter. Typing
 * in searchBar filters that adapter. Tapping an entry clears the ProductQuery filters, applies the
 * entry's filter id and opens ProductGridActivity. The subscription is dropped in onPause and made
 * again in onResume.
 */
package com.ixletix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixletix.ApplicationClass;
import com.ixletix.ProductGridActivity;
import com.ixletix.R;
import com.ixletix.adapter.SettingFragmentListAdapter;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.brand.IBrandFacade;
import com.ixletix.core.model.Brand;
import com.ixletix.core.model.Department;
import com.ixletix.core.model.ProductHistogramResponse;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.core.model.Retailer;
import com.ixletix.core.model.SearchFilter;
import com.ixletix.core.store.IStoreFacade;
import com.ixletix.helper.CallbackInterface;
import com.ixletix.helper.IxleTixUtils;
import com.ixletix.model.EntryItem;
import com.ixletix.model.Item;
import com.ixletix.model.SectionItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class SectionListFragment extends BaseFragment implements TextWatcher {
    @InjectView(R.id.listView)
    ListView listView;

    @InjectView(R.id.progressBar)
    ProgressBar progressBar;
    @InjectView(R.id.searchBar)
    EditText searchBar;

    /**
     * Rows in display order, with headings and entries mixed; onItemClick reads the clicked row
     * from it by position.
     */
    private ArrayList<Item> dataList;
    private SettingFragmentListAdapter listAdapter;
    /**
     * Read once from the arguments; true means brands and false means stores, and it also decides
     * the extras sent on click.
     */
    private boolean isBrand;
    private ProductHistogramResponse productHistogramResponse;
    private Department department;
    private CallbackInterface callbackInterface;
    /**
     * Passed as the request tag to the facades; onResponse ignores replies under any other tag.
     */
    private final String TAG = "SectionListFragment";
    /**
     * Set in onPause so that onResume registers again only after a pause, since onCreateView has
     * already registered once.
     */
    private boolean isPaused;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement CallbackInterface, or this cast throws
        // ClassCastException.
        callbackInterface = (CallbackInterface) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_section_list, container, false);

        // Must run before any use of listView, progressBar or searchBar, which stay null until
        // they are injected.
        ButterKnife.inject(this, rootView);

        listView.setFastScrollEnabled(true);

        // getArguments must be non-null here; SectionsFragment's button handlers supply both
        // "isBrand" and "department".
        isBrand = getArguments().getBoolean("isBrand", false);

        department = getArguments().getParcelable("department");

        // Registration happens before calledAfterViewInjections sends the request.
        iocContainer.publisher.registerResponseSubscribe(this);

        calledAfterViewInjections();

        return rootView;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The adapter is null until the first response arrives, so text typed before then filters
        // nothing.
        if (listAdapter != null) {
            listAdapter.filterResults(s.toString());
        }
    }

    private void calledAfterViewInjections() {
        // Only one request is sent per view, and the chosen flow also sets the action bar title.
        if (isBrand) {
            diverToBrandFlow();
        } else {
            diverToStroeFlow();
        }
        searchBar.addTextChangedListener(this);
    }

    @Override
    public void onResponse(Object response, String requestTag) {
        super.onResponse(response, requestTag);
        // The reply must match both the tag and the type; any other reply goes only to the
        // superclass.
        if (requestTag.equals(TAG) && response instanceof ProductHistogramResponse) {
            productHistogramResponse = (ProductHistogramResponse) response;
            setView();
        }
    }

    private void setView() {
        if (isBrand) {
            setViewForBrand();
        } else {
            setViewForStrore();
        }
        // The progress bar is hidden even when the histogram list was null and no adapter was set.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

    }

    private void setViewForStrore() {
        // Building is skipped when the fragment is detached, because getActivity and getString
        // need a host.
        if (isAdded()) {
            dataList = new ArrayList<Item>();
            String title_all = getActivity().getResources().getString(R.string.txt_all);
            String title_all_stores = getString(R.string.txt_all_stores);
            // The list always starts with an "all" heading and an "all stores" entry, whose null
            // id onItemClick treats as no filter.
            Item item = new SectionItem(title_all);
            dataList.add(item);

            item = new EntryItem(title_all_stores, false);
            ((EntryItem) item).setId(null);
            dataList.add(item);

            // Holds retailers despite its name; when it is null, no adapter is set and listAdapter
            // keeps its previous value.
            ArrayList<Retailer> brandList = productHistogramResponse.getRetailerHistogram();

            if (brandList != null) {
                // Sorts in place, ignoring case, so that prepareData can group names by their
                // first letter; a null name would throw here.
                Collections.sort(brandList, new Comparator<Retailer>() {
                    @Override
                    public int compare(Retailer lhs, Retailer rhs) {
                        return lhs.getName().compareToIgnoreCase(rhs.getName());
                    }
                });

                prepareData(brandList);

                listAdapter = new SettingFragmentListAdapter(activityContext, dataList, title_all_stores);
                listView.setAdapter(listAdapter);
            }
        }
    }

    /**
     * Same steps as setViewForStrore, but uses the brand histogram and an "all brands" entry.
     */
    private void setViewForBrand() {
        if (isAdded()) {
            dataList = new ArrayList<Item>();
            String title_all = getActivity().getResources().getString(R.string.txt_all);
            String title_all_brands = getString(R.string.txt_all_brands);
            Item item = new SectionItem(title_all);
            dataList.add(item);

            item = new EntryItem(title_all_brands, false);
            ((EntryItem) item).setId(null);
            dataList.add(item);

            ArrayList<Brand> brandList = productHistogramResponse.getBrandHistogram();

            if (brandList != null) {
                Collections.sort(brandList, new Comparator<Brand>() {
                    @Override
                    public int compare(Brand lhs, Brand rhs) {
                        return lhs.getName().compareToIgnoreCase(rhs.getName());
                    }
                });

                prepareData(brandList);

                listAdapter = new SettingFragmentListAdapter(activityContext, dataList, title_all_brands);
                listView.setAdapter(listAdapter);
            }
        }
    }

    /**
     * Appends a heading before the first entry and whenever the first character changes, then one
     * entry per filter carrying its filter id. A first character outside IxleTixUtils.ALPHABETS
     * is shown under '#'. Example: "Acne", "Adidas", "Balenciaga" gives A, Acne, Adidas, B,
     * Balenciaga. Every name must be non-empty, since charAt(0) throws on an empty one.
     */
    public void prepareData(ArrayList<? extends SearchFilter> brandList) {
        // A zero char matches no real name; the i == 0 test forces the first heading anyway.
        char prevTitle = 0;
        int size = brandList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                SearchFilter bObject = brandList.get(i);
                char firstChar = bObject.getName().toUpperCase(Locale.getDefault()).charAt(0);
                // Names starting with a non-letter share one '#' heading only while they are
                // adjacent in the sorted list; a letter group between them starts a new '#'
                // heading.
                if (!IxleTixUtils.ALPHABETS.contains("" + firstChar)) {
                    firstChar = '#';
                }
                if (i == 0 || firstChar != prevTitle) {
                    prevTitle = firstChar;
                    dataList.add(new SectionItem("" + prevTitle));
                }
                EntryItem entryItem = new EntryItem(bObject.getName(), false);
                entryItem.setId(bObject.getFilterId());
                dataList.add(entryItem);
            }
        }
    }

    @Override
    public void onErrorResponse(Exception error) {
        super.onErrorResponse(error);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isPaused) {
            iocContainer.publisher.registerResponseSubscribe(this);
            isPaused = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This pairs with the registration in onCreateView and onResume, so a reply arriving while
        // paused never reaches this fragment.
        iocContainer.publisher.unregisterResponseSubscribe(this);
        // Tells onResume to register again.
        isPaused = true;

    }

    private void diverToStroeFlow() {
        callbackInterface.setActionBarTitle("Store");
        IStoreFacade storeFacade = (IStoreFacade) iocContainer.getObject(IOCContainer.ObjectName.STORE_SERVICE, TAG);
        // department must be non-null, or getCategoryId throws NullPointerException.
        storeFacade.getStores(department.getCategoryId());
    }

    private void diverToBrandFlow() {
        callbackInterface.setActionBarTitle("Brand");
        IBrandFacade brandFacade = (IBrandFacade) iocContainer.getObject(IOCContainer.ObjectName.BRAND_SERVICE, TAG);
        brandFacade.getBrands(department.getCategoryId());
    }

    @OnItemClick(R.id.listView)
    public void onItemClick(int position) {
        // Filters already on this query are cleared below, before the category and the entry's own
        // filter are set.
        ProductQuery productQuery = ProductQuery.getInstance();
        Item item = dataList.get(position);
        // Heading rows do nothing when tapped.
        if (!item.isSection()) {
            EntryItem entryItem = (EntryItem) item;
            Intent productIntent = new Intent(activityContext, ProductGridActivity.class);

            clearPreviousFilter(productQuery);
            productQuery.setCategoryId(department.getCategoryId());
            String title;
            // A null id marks the "all" entry: the grid opens with only the category set and both
            // flags false. Example: entry "Adidas" in department "Shoes" gives the title "Adidas
            // Shoes".
            if (item.getId() != null) {
                productQuery.withFilter(item.getId());
                title = entryItem.title + " " + department.getTitle();
                productIntent.putExtra("isBrand", isBrand);
                productIntent.putExtra("isStore", !isBrand);
            } else {
                title = department.getTitle();
                productIntent.putExtra("isBrand", false);
                productIntent.putExtra("isStore", false);
            }

            Tracker tracker = ((ApplicationClass) getActivity().getApplication()).getTracker();
            String deparmentType = isBrand ? "Department Brand" : "Department Store";
            // With the example above, the label becomes "Department Brand Click - Adidas Shoes".
            tracker.send(new HitBuilders.EventBuilder().setCategory("Department").setAction(deparmentType).setLabel(deparmentType + " Click - " + title).build());

            productIntent.putExtra("department", department);
            productIntent.putExtra("title", title);
            productIntent.putExtra("isSalesAlert", true);
            startActivity(productIntent);
        }
    }

    /**
     * Called before the category and filter are set, so a subclass can change how earlier filters
     * are dropped.
     */
    protected void clearPreviousFilter(ProductQuery productQuery) {
        productQuery.clearFilters();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Views were injected in onCreateView but are only released here, together with the
        // activity reference.
        ButterKnife.reset(this);
        callbackInterface = null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
