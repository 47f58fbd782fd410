/*
 * Shows a selectable list of color facets from a product color histogram and mirrors the selection
 * into the shared ProductQuery and the session filter list. Each resume detaches the adapter,
 * shows progress and requests the histogram. The response builds the list with a synthetic "All
 * colors" row at index 0, selects colors already in the query and updates the action bar count.
 * Clicks add or remove color filters and post FilterOptionUpdateEvent so the options screen knows
 * whether a color filter is active. A Boolean bus event clears the list and reloads it.
 */
package com.ixletix.fragment;

import android.os.Bundle;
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
import com.ixletix.adapter.ProductColorGridAdapter;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.filter.FilterName;
import com.ixletix.core.filter.IFilterFacade;
import com.ixletix.core.model.Color;
import com.ixletix.core.model.ProductHistogramResponse;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.helper.BusProvider;
import com.ixletix.helper.CallbackInterface;
import com.ixletix.helper.Utils;
import com.ixletix.otto.events.FilterOptionUpdateEvent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class FilterColorFragment extends BaseFragment {


    protected CallbackInterface callbackInterface;
    protected ProductHistogramResponse productHistogramSearch;
    protected String TAG = "FilterColorFragment";
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.no_filters)
    TextView no_filters;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    private ProductColorGridAdapter adapter;
    private ArrayList<Color> colorList;
    private ProductQuery productQuery;
    /**
     * Position of the color option in FilterOptionsFragment.filterOptionList; posted events carry
     * it.
     */
    private int index;
    private Unbinder unbinder;
    /**
     * Starts false and is set true by the first histogram response. While it is false, selections
     * edit the query's filter list directly and skip duplicates, instead of going through
     * withFilter and removeFilter.
     */
    private boolean notifyUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        callbackInterface = (CallbackInterface) getActivity();
        View view = inflater.inflate(R.layout.fragment_refine_color_filter, container, false);
        // A previous ButterKnife binding is released before binding the newly inflated view.
        if (unbinder != null)
            unbinder.unbind();
        unbinder = ButterKnife.bind(this, view);
        calledAfterViewInjections();
        return view;
    }

    public void calledAfterViewInjections() {
        productQuery = ProductQuery.getInstance();
        index = FilterOptionsFragment.filterOptionList.indexOf(Utils.createTempObject(getString(R.string.filter_color)));

    }

    @Override
    public void onCallResponse(Object responseObject, String tag) {

        if (!tag.equals(TAG))
            return;

        // Only histogram responses for this TAG are handled. The subtitle then shows the
        // response's total.
        if (responseObject instanceof ProductHistogramResponse) {
            productHistogramSearch = (ProductHistogramResponse) responseObject;
            setView();
            notifyUser = true;
            setTitle();
        }
    }

    protected void setTitle() {
        callbackInterface.setActionBarSubTitle(productHistogramSearch.getMetadata().getTotal());
    }

    @Override
    public void onResume() {
        // The fetch runs before bus registration; onPause undoes both.
        super.onResume();
        callApi();
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        listView.setAdapter(null);
        BusProvider.getInstance().unregister(this);
    }

    protected void toggleVisibility(boolean isEnable) {
        progressBar.setVisibility(isEnable ? View.GONE : View.VISIBLE);
    }

    /**
     * The synthetic "All colors" row has id -1 and is inserted at index 0 of the response's own
     * list, so real colors start at index 1. An empty histogram shows the no-filters text instead.
     * A null list changes nothing, so the progress bar stays visible.
     */
    private void setView() {
        if (productHistogramSearch != null) {
            colorList = productHistogramSearch.getColorHistogram();
            if (colorList != null) {
                if (colorList.size() > 0) {
                    Color category = new Color();
                    category.setId(-1L);
                    category.setName(getString(R.string.txt_all_colors));
                    colorList.add(0, category);
                    adapter = new ProductColorGridAdapter(activityContext, colorList);
                    listView.setAdapter(adapter);
                    toggleVisibility(true);
                    //If there is no filter, select all item by default else keep others
                    reset(false);
                    no_filters.setVisibility(View.GONE);
                } else {
                    no_filters.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }

            }
        }
    }

    @Subscribe
    public void updateFragment(Boolean b /*not used*/) {
        onUpdateFragment();
    }


    /**
     * Selects "All" first. Then, for each real color where compareTo against the query's filters
     * returns 1: with clearAll the color is removed from the query and the session list; otherwise
     * it is selected and "All" is deselected. For example, a query holding two of five colors
     * leaves those two selected and "All" off.
     */
    private void reset(boolean clearAll) {

        toggelState(colorList.get(0), true);
        ArrayList<String> filter = new ArrayList<String>();
        for (int i = 1, size = colorList.size(); i < size; i++) {
            Color mColor = colorList.get(i);
            if (mColor.compareTo(productQuery.getFilter()) == 1) {
                if (clearAll)
                    removeFromSelectedList(mColor);
                else {
                    filter.add(mColor.getFilterId());
                    toggelState(mColor, true);
                    toggelState(colorList.get(0), false);
                }
            }
        }
        adapter.notifyDataSetChanged();

    }

    protected void toggelState(Color mColor, boolean state) {
        mColor.setSelected(state);
    }

    private void updateQueryForColor(ArrayList<String> selectedColorFilter) {
        final List<String> filters = this.productQuery.getFilter();
        String colorRegex = FilterName.COLOR.getFilterOptions();
        //Remove existing color filter
        for (String filter : filters) {
            if (filter.matches(colorRegex))
                this.productQuery.getFilter().remove(filter);
        }
        //Add selected filter
        filters.addAll(selectedColorFilter);
    }

    @Override
    public void setListener(CallbackInterface refineActivity) {
        // Replaces the callback taken from the activity in onCreateView; setTitle uses whichever
        // callback was set last.
        this.callbackInterface = refineActivity;
    }

    protected void callApi() {
        // The adapter stays detached and the progress bar visible until the COLOR histogram
        // reaches onCallResponse.
        listView.setAdapter(null);
        toggleVisibility(false);
        ProductQuery productQuery = ProductQuery.getInstance();
        ((IFilterFacade) iocContainer.getObject(IOCContainer.ObjectName.FILTER_SERVICE, TAG)).getProductsHistogram(productQuery, FilterName.COLOR

        );
    }

    @OnItemClick(R.id.listView)
    public void listViewItemClicked(int position) {
        if (colorList != null) {
            Color mColor = colorList.get(position);
            // Row 0 clears all colors: it posts filterState false, and reset(true) removes every
            // query color and refreshes the adapter itself. Other rows toggle one color, then
            // recompute the "All" row and the event.
            if (position == 0) {
                postEventonBus(false);
                reset(true);
                return;

            } else {
                if (mColor.isSelected()) {
                    removeFromSelectedList(mColor);
                } else {
                    addToSelectedList(mColor);
                }
                checkAvailableInQueryFilter();
            }
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * Any query filter that starts with "c" counts as a color filter. If one exists, "All" is
     * deselected and filterState true is posted; otherwise "All" stays selected and false is
     * posted. For example, filters [c12, s3] give true and [s3] gives false.
     */
    private void checkAvailableInQueryFilter() {
        boolean isAvailable = false;
        if (colorList != null && colorList.size() > 0) {
            colorList.get(0).setSelected(true);
            List<String> filters = productQuery.getFilter();
            for (String currentFilter : filters) {
                if (currentFilter.startsWith("c")) {
                    isAvailable = true;
                    toggelState(colorList.get(0), false);
                    break;
                }
            }
            postEventonBus(isAvailable);

        }
    }

    private FilterOptionUpdateEvent getFilterOptionUpdateEvent(boolean addFilter) {
        FilterOptionUpdateEvent updateEvent = new FilterOptionUpdateEvent();
        updateEvent.position = index;
        updateEvent.filterState = addFilter;
        return updateEvent;
    }

    /**
     * The color's filter id is added to the query and to FilterOptionsFragment.sessionDataList,
     * and its row is marked selected.
     */
    private void addToSelectedList(Color mColor) {
        if (notifyUser) {
            productQuery.withFilter(mColor.getFilterId());
        } else {
            if (!productQuery.getFilter().contains(mColor.getFilterId()))
                productQuery.getFilter().add(mColor.getFilterId());
        }
        toggelState(mColor, true);
        FilterOptionsFragment.sessionDataList.add(mColor.getFilterId());
    }

    private void removeFromSelectedList(Color mColor) {
        if (notifyUser) {
            productQuery.removeFilter(mColor.getFilterId());
        } else {
            productQuery.getFilter().remove(mColor.getFilterId());
        }

        toggelState(mColor, false);
        FilterOptionsFragment.sessionDataList.remove(mColor.getFilterId());
    }

    /**
     * Empties the adapter, strips the "All colors" head row and all selections from colorList,
     * hides the no-filters text, and refetches.
     */
    @Override
    public void onUpdateFragment() {
        super.onUpdateFragment();
        if (adapter != null) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
        clearList();
        no_filters.setVisibility(View.GONE);
        callApi();


    }

    /**
     * Index 0 is removed on the assumption that it is the synthetic row added by setView.
     */
    private void clearList() {
        if (colorList != null) {
            if (colorList.size() > 0) {
                colorList.remove(0);
            }

            for (Color color : colorList) {
                color.setSelected(false);
            }
        }
    }


    /**
     * Drops the activity callback and releases the binding. unbinder is only set in onCreateView,
     * so this expects the view to have been created.
     */
    @Override
    public void onDestroy() {
        callbackInterface = null;
        unbinder.unbind();
        super.onDestroy();

    }

    private void postEventonBus(boolean addFilter) {
        FilterOptionUpdateEvent eventDetails = getFilterOptionUpdateEvent(addFilter);
        BusProvider.getInstance().post(eventDetails);
    }

}
