/*
 * Shows a store filter list built from a product histogram and keeps the shared ProductQuery's
 * filter list in step with the user's picks. Each resume asks the filter facade for a retailer
 * histogram under TAG, and onCallResponse hands the reply to setView. setView builds totalList as
 * an "All stores" row, an optional top-stores section and stores grouped by first character, then
 * marks the rows the query already holds. Clicks on the main or search list toggle a retailer's
 * filter id in the query and in FilterOptionsFragment.sessionDataList, and each change posts a
 * FilterOptionUpdateEvent on the bus.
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
import com.ixletix.adapter.StoreFilterAdapter;
import com.ixletix.adapter.StoreSearchFilterAdapter;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.filter.FilterName;
import com.ixletix.core.filter.IFilterFacade;
import com.ixletix.core.model.ProductHistogramResponse;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.core.model.Retailer;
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
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class FilterStoreFragment extends BaseFragment implements TextWatcher {
    @BindView(R.id.no_filters)
    TextView no_filters;
    @BindView(R.id.listView)
    StickyListView listView;
    /**
     * Rebuilt by each setView over totalList and null until the first reply arrives, which is why
     * the text watcher checks it.
     */
    protected StoreFilterAdapter adapter;
    protected CallbackInterface callbackInterface;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.searchBar)
    GeneralEditText searchBar;
    @BindView(R.id.searchListView)
    ListView searchListView;
    private StoreSearchFilterAdapter searchAdapter;
    /**
     * Starts false and is set once the first histogram reply has been shown; while false,
     * selections edit the query's filter list directly instead of calling withFilter/removeFilter.
     */
    private boolean notifyUser;
    private ProductQuery productQuery;
    /**
     * Position of the store entry in FilterOptionsFragment.filterOptionList, sent as the position
     * of every FilterOptionUpdateEvent posted here.
     */
    private int index;
    private Unbinder unbinder;
    /**
     * Rows behind the main list; once setView finds any rows, row 0 is "All stores", and click
     * positions index this list directly.
     */
    protected ArrayList<Retailer> totalList;
    protected ProductHistogramResponse productHistogramResponse;
    /**
     * Passed as the caller name to the IOC container and matched in onCallResponse, so replies
     * under other names are ignored.
     */
    protected String TAG = "FilterStoreFragment";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must implement CallbackInterface or this cast throws.
        callbackInterface = (CallbackInterface) getActivity();
        View v = inflater.inflate(R.layout.fragment_refine_brand, container, false);
        unbinder = ButterKnife.bind(this, v);
        calledAfterViewInjections();
        return v;
    }

    public void calledAfterViewInjections() {
        listView.setShadowVisible(false);
        listView.setFastScrollEnabled(true);
        productQuery = ProductQuery.getInstance();
        // Matches a temporary object built from the store label, so this depends on the option
        // list's element equality; indexOf gives -1 when nothing matches.
        index = FilterOptionsFragment.filterOptionList.indexOf(Utils.createTempObject(getString(R.string.filter_store)));
    }

    @Override
    public void onCallResponse(Object response, String name) {
        super.onCallResponse(response, name);
        if (!name.equals(TAG)) return;
        if (response instanceof ProductHistogramResponse) {
            productHistogramResponse = (ProductHistogramResponse) response;
            setView();
            notifyUser = true;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the removals in onPause; the histogram is requested again on every resume
        // because onPause detaches the list adapter.
        searchBar.addTextChangedListener(this);
        callApi();
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        listView.setAdapter(null);
        searchBar.removeTextChangedListener(this);
        BusProvider.getInstance().unregister(this);
    }

    protected void setView() {
        boolean showMyStores = false;
        if (productHistogramResponse != null) {
            ArrayList<Retailer> storeHistogram = productHistogramResponse.getRetailerHistogram();
            ArrayList<Retailer> usersTopRetailerHistogram = productHistogramResponse.getTopRetailerHistogram();
            totalList = new ArrayList<>();
            // Top stores go first under a TYPE 1 header and are then removed from the full
            // histogram by Retailer equality, so none is listed twice.
            if (usersTopRetailerHistogram != null && usersTopRetailerHistogram.size() > 0) {
                Retailer retailer = new Retailer();
                retailer.TYPE = 1;
                retailer.setName("" + getString(R.string.txt_my_top_stores));
                totalList.add(retailer);
                totalList.addAll(usersTopRetailerHistogram);
                showMyStores = true;
            }
            if (storeHistogram != null) {
                for (Retailer o : totalList) {
                    storeHistogram.remove(o);
                }
                // Names whose upper-cased first character is in IxleTixUtils.ALPHABETS sort before
                // all others, each group compared case-insensitively; if ALPHABETS holds letters
                // but not digits, "zara", "Asos", "7days" sort as Asos, zara, 7days. prepareData
                // needs this so each first-character group is contiguous.
                Collections.sort(storeHistogram, new Comparator<Retailer>() {
                    @Override
                    public int compare(Retailer o1, Retailer o2) {
                        Character c1 = o1.getName().toUpperCase(Locale.getDefault()).charAt(0);
                        Character c2 = o2.getName().toUpperCase(Locale.getDefault()).charAt(0);
                        boolean c1isAlphabet = IxleTixUtils.ALPHABETS.contains("" + c1);
                        boolean c2isAlphabet = IxleTixUtils.ALPHABETS.contains("" + c2);
                        if (c1isAlphabet == c2isAlphabet) {
                            return o1.getName().compareToIgnoreCase(o2.getName());
                        } else if (c1isAlphabet) {
                            return -1;
                        } else {
                            return 1;
                        }
                    }
                });
                prepareData(storeHistogram);
            }
        }

        if (totalList.size() > 0) {
            // "All stores" is inserted at index 0 after grouping and starts selected; reset(false)
            // unselects it if the query already holds a matching store.
            Retailer defaultObject = new Retailer();
            defaultObject.setName(getString(R.string.txt_all_stores));
            defaultObject.setHeader(false);
            defaultObject.setSelected(true);
            defaultObject.TYPE = 0;
            totalList.add(0, defaultObject);

            setTitle();
            adapter = new StoreFilterAdapter(getActivity(), totalList, showMyStores);
            listView.setAdapter(adapter);
            reset(false);
            toggleVisibility(true);
            no_filters.setVisibility(View.GONE);
        } else {
            no_filters.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            searchBar.setVisibility(View.GONE);
        }
    }

    protected void setTitle() {
        callbackInterface.setActionBarSubTitle(productHistogramResponse.getMetadata().getTotal());
    }

    /**
     * false shows the spinner and hides search while a request is in flight; true does the reverse
     * once rows are ready.
     */
    protected void toggleVisibility(boolean progress) {
        progressBar.setVisibility(progress ? View.GONE : View.VISIBLE);
        searchBar.setVisibility(progress ? View.VISIBLE : View.GONE);
    }

    /**
     * Appends the sorted retailers to totalList with a TYPE 1 header whenever the key changes; the
     * key is the upper-cased first character, or '#' if it is not in ALPHABETS. The header name is
     * rewritten after every retailer with the running count, so "Adidas", "Asos", "Boots" give "A
     * (2 " + stores + ")" and "B (1 " + store + ")". Names must be non-empty because charAt(0) is
     * read.
     */
    public void prepareData(ArrayList<Retailer> list) {
        int count = list.size();
        if (count > 0) {
            char prevChar = '\0';
            Retailer brand1 = null;
            int counter = 0;
            for (int i = 0; i < count; i++) {
                Retailer brand = list.get(i);
                char currentFirst = brand.getName().toUpperCase(Locale.getDefault()).charAt(0);
                currentFirst = IxleTixUtils.ALPHABETS.contains("" + currentFirst) ? currentFirst : '#';
                if (prevChar != currentFirst) {
                    brand1 = new Retailer();
                    brand1.TYPE = 1;
                    totalList.add(brand1);
                    counter = 0;
                    prevChar = currentFirst;
                }

                brand.TYPE = 0;
                brand.setSelected(false);
                totalList.add(brand);
                counter = counter + 1;
                // Header names need the resources, so they are set only while attached; otherwise
                // headers stay unnamed.
                if (isAdded()) {
                    String store = getActivity().getResources().getString(R.string.store);
                    String stores = getActivity().getResources().getString(R.string.stores);
                    if (counter == 1) {
                        brand1.setName(prevChar + " (" + counter + " " + store + ")");
                    } else {
                        brand1.setName(prevChar + " (" + counter + " " + stores + ")");
                    }
                }


            }
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //Not In Use
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Non-empty text shows matches in a separate list and hides the main one. The search
        // adapter is rebuilt from the current results on every change.
        if (s.length() > 0) {
            if (adapter != null) {
                // An empty result leaves the search list with no adapter at all rather than an
                // empty one.
                ArrayList<Retailer> itemLists = adapter.filterResults(s.toString());
                if (itemLists.size() > 0)
                    searchAdapter = new StoreSearchFilterAdapter(activityContext, itemLists);
                else
                    searchAdapter = null;
                searchListView.setAdapter(searchAdapter);
                listView.setVisibility(View.GONE);
                searchListView.setVisibility(View.VISIBLE);
            }
        } else {
            searchListView.setAdapter(null);
            searchListView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // Clearing the search re-derives the "All stores" state from the query and posts it,
            // since picks may have changed in the search list.
            checkAvailableInQueryFilter();
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    @OnItemClick(R.id.listView)
    public void onStoreItemClicked(int position) {
        hideKeyboardfromFragment();
        if (totalList != null && totalList.size() > position) {
            Retailer clickedObj = totalList.get(position);
            // Row 0 posts a cleared state, then reset(true) deselects every row the query matched,
            // removing each from the query and session list.
            if (position == 0) {
                postEventonBus(false);
                reset(true);
            } else {
                if (clickedObj.isSelected())
                    removeFromSelectedList(clickedObj);
                else
                    addToSelectionList(clickedObj);

                checkAvailableInQueryFilter();
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void addToSelectionList(Retailer clickedObj) {
        clickedObj.setSelected(true);
        // Either way the id is also added to the session list.
        if (notifyUser) {
            productQuery.withFilter(clickedObj.getFilterId());
        } else {
            productQuery.getFilter().add(clickedObj.getFilterId());
        }
        FilterOptionsFragment.sessionDataList.add(clickedObj.getFilterId());
    }

    private void removeFromSelectedList(Retailer clickedObj) {
        clickedObj.setSelected(false);
        if (notifyUser) {
            productQuery.removeFilter(clickedObj.getFilterId());
        } else {
            productQuery.getFilter().remove(clickedObj.getFilterId());
        }
        FilterOptionsFragment.sessionDataList.remove(clickedObj.getFilterId());
    }

    @OnItemClick(R.id.searchListView)
    public void onSearchBrandItemClicked(int position) {
        hideKeyboardfromFragment();
        // Clicks arrive only while the search list holds searchAdapter, which onTextChanged sets
        // only when there are results.
        Retailer clickedObj = searchAdapter.getItem(position);
        if (clickedObj.isSelected())
            removeFromSelectedList(clickedObj);
        else
            addToSelectionList(clickedObj);
        checkAvailableInQueryFilter();
        searchAdapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {
        //Not In Use

    }

    /**
     * Row 0 is marked selected unless a query filter starts with "r", then the outcome is posted:
     * filters ["b12", "r7"] unselect row 0 and post true, an empty filter list posts false.
     * Nothing is posted when totalList is unset or empty.
     */
    private void checkAvailableInQueryFilter() {
        if (totalList == null || totalList.size() == 0)
            return;
        totalList.get(0).setSelected(true);
        boolean storeAvailable = false;
        for (String filterValue : productQuery.getFilter()) {
            if (filterValue.startsWith("r")) {
                totalList.get(0).setSelected(false);
                storeAvailable = true;
                break;
            }
        }
        postEventonBus(storeAvailable);
    }

    private FilterOptionUpdateEvent getFilterOptionUpdateEvent(boolean filterState) {
        FilterOptionUpdateEvent filterOptionUpdateEvent = new FilterOptionUpdateEvent();
        filterOptionUpdateEvent.position = index;
        filterOptionUpdateEvent.filterState = filterState;
        return filterOptionUpdateEvent;
    }

    /**
     * Row 0 starts selected, and each later row whose compareTo against the query filters returns
     * 1 counts as present. notify true deselects those rows and removes them from the query and
     * session list; notify false marks them selected and unselects row 0. The adapter must already
     * be set, since it is notified at the end.
     */
    protected void reset(boolean notify) {
        totalList.get(0).setSelected(true);
        ArrayList<String> list = new ArrayList<>();
        for (int i = 1; i < totalList.size(); i++) {
            Retailer filterModel = totalList.get(i);
            if (filterModel.compareTo(productQuery.getFilter()) == 1) {
                if (notify) {
                    removeFromSelectedList(filterModel);
                } else {
                    list.add(filterModel.getFilterId());
                    filterModel.setSelected(true);
                    totalList.get(0).setSelected(false);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void updateQueryForRetailer(ArrayList<String> list) {
        // The cast needs getFilter() to be a CopyOnWriteArrayList at runtime; its iterator walks a
        // snapshot, so removing matches inside the loop does not throw, and every RETAILER-regex
        // entry is replaced by the given ids.
        CopyOnWriteArrayList<String> queryFilter = (CopyOnWriteArrayList<String>) productQuery.getFilter();
        String regex = FilterName.RETAILER.getFilterOptions();
        Iterator<String> itr = queryFilter.iterator();
        while (itr.hasNext()) {
            String mCurrent = itr.next();
            if (mCurrent.matches(regex)) {
                productQuery.getFilter().remove(mCurrent);
            }
        }
        queryFilter.addAll(list);
    }

    protected void callApi() {
        toggleVisibility(false);
        ProductQuery productQuery = ProductQuery.getInstance();
        IFilterFacade facade = (IFilterFacade) iocContainer.getObject(IOCContainer.ObjectName.FILTER_SERVICE, TAG);
        facade.getProductsHistogram(productQuery, FilterName.RETAILER);
    }

    /**
     * Otto delivers any posted Boolean here between onResume and onPause; the value is ignored and
     * the list reloads.
     */
    @Subscribe
    public void updateFragment(Boolean updateFragmentEvent) {
        onUpdateFragment();
    }

    @Override
    public void onUpdateFragment() {
        super.onUpdateFragment();
        // Both lists are detached and the search text cleared so the next reply is shown from
        // scratch.
        listView.setAdapter(null);
        searchListView.setAdapter(null);
        listView.setFastScrollEnabled(true);
        callApi();
        no_filters.setVisibility(View.GONE);
        searchBar.setText("");
    }

    @Override
    public void onDestroy() {
        unbinder.unbind();
        callbackInterface = null;
        super.onDestroy();
    }

    private void postEventonBus(boolean status) {
        FilterOptionUpdateEvent filterOptionUpdateEvent = getFilterOptionUpdateEvent(status);
        BusProvider.getInstance().post(filterOptionUpdateEvent);
    }
}
