/*
 * Shows shoe-size and heel-height filter choices for the current category and writes the user's
 * picks into the shared ProductQuery filter list. On creation it registers for service responses
 * and requests the category list, which fills categories and the id-keyed map. Each resume
 * registers on the event bus and calls callApi, which asks the filter service for a size histogram
 * only when the current category, or one reachable through map, has a size filter. The histogram
 * response builds an adapter for each non-empty list, each led by an "all" entry, merges them
 * under an optional segmented header, and marks items already in the query. Item clicks arrive as
 * bus events, edit the query and the session list, and post a FilterOptionUpdateEvent for this
 * option's index.
 */
package com.ixletix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.commonsware.cwac.merge.MergeAdapter;
import com.ixletix.R;
import com.ixletix.adapter.HeelFilterAdapter;
import com.ixletix.adapter.SizeFilterAdapter;
import com.ixletix.core.CoreUtils;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.category.ICategoryFacade;
import com.ixletix.core.category.model.CategoryListResponse;
import com.ixletix.core.filter.FilterName;
import com.ixletix.core.filter.IFilterFacade;
import com.ixletix.core.model.Category;
import com.ixletix.core.model.Heel;
import com.ixletix.core.model.ProductHistogramResponse;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.core.model.SearchFilter;
import com.ixletix.core.model.Size;
import com.ixletix.helper.BusProvider;
import com.ixletix.helper.Utils;
import com.ixletix.otto.events.FilterOptionUpdateEvent;
import com.ixletix.widget.SegmentedGroup;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterShoeSizeFragment extends BaseFragment {

    /**
     * Used as the request tag for both service calls, so onCallResponse can ignore responses meant
     * for other screens.
     */
    private String TAG = "ShoeFilterFragment";

    @BindView(R.id.size)
    ListView listView;
    @BindView(R.id.no_filters)
    TextView no_filters;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    private ProductQuery productQuery;
    /**
     * Keyed by category id and filled by CoreUtils.getParentIds; checkChildHasSizeFilter walks it
     * recursively by looking up each listed category's own id.
     */
    private HashMap<String, ArrayList<Category>> map;
    private ArrayList<Category> categories;

    private MergeAdapter mergedAdapter;
    private SizeFilterAdapter sizeFilterAdapter;
    private HeelFilterAdapter heelFilterAdapter;

    /**
     * Replaced only when a histogram response carries a non-null list; setsizeFilterAdapter then
     * inserts the "all" entry at index 0, so click handlers treat position 0 as that entry.
     */
    private ArrayList<Size> sizeHistogramList;
    private ArrayList<Heel> heelHeightHistogram;
    /**
     * Position of the size option in FilterOptionsFragment.filterOptionList, or -1 if indexOf
     * finds no equal entry; sent with every update event.
     */
    private int index;

    /**
     * String.matches needs the whole string to match, so "s12" matches PREFIX_SIZE while "s12a"
     * and "xs12" do not; "[s]{1}" is a single literal 's'.
     */
    private static final String PREFIX_SIZE = "^[s]{1}[0-9]+";
    private static final String PREFIX_HEEL = "^[h]{1}[0-9]+";
    /**
     * Stays false until the first histogram response is handled; after that, clicks edit the query
     * through withFilter/removeFilter instead of the raw filter list.
     */
    private boolean notifyUser;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_filter_size, container, false);
        ButterKnife.bind(this, rootView);
        calledAfterViewInjection(inflater);
        // setView only appends to this adapter; onUpdateFragment swaps in a new one before the
        // next request.
        mergedAdapter = new MergeAdapter();
        // Until this response fills categories, getObjectFromCategoryId returns null and callApi
        // sends nothing.
        getCategory();
        return rootView;
    }

    public void calledAfterViewInjection(LayoutInflater inflater) {
        productQuery = ProductQuery.getInstance();
        index = FilterOptionsFragment.filterOptionList.indexOf(Utils.createTempObject(getString(R.string.filter_size)));
    }


    private void getCategory() {
        // Registering before the fetch means the category response can reach onCallResponse.
        IOCContainer.getInstance().publisher.registerResponseSubscribe(this);
        ICategoryFacade iCategoryFacade = (ICategoryFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.CATEGORY_SERVICE, TAG);
        iCategoryFacade.fetchCategory();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so click and update events are only handled while
        // the fragment is resumed.
        BusProvider.getInstance().register(this);
        callApi();
    }

    @Override
    public void onCallResponse(Object response, String requestTag) {
        super.onCallResponse(response, requestTag);
        if (!requestTag.equals(TAG)) {
            return;
        }
        if (response instanceof ProductHistogramResponse) {
            ProductHistogramResponse mProductHistogramResponse = (ProductHistogramResponse) response;

            // A null list in the response keeps whatever list was stored before.
            if (mProductHistogramResponse.getSizeHistogram() != null) {
                sizeHistogramList = new ArrayList<>();
                sizeHistogramList.addAll(mProductHistogramResponse.getSizeHistogram());

            }
            if (mProductHistogramResponse.getHeelHeightHistogram() != null) {
                heelHeightHistogram = new ArrayList<>();
                heelHeightHistogram.addAll(mProductHistogramResponse.getHeelHeightHistogram());
            }

            // Runs before notifyUser becomes true, so the query rewrite done by restoreState
            // during building never goes through the query's notifying methods.
            setView();
            notifyUser = true;

        } else if (response != null && response instanceof CategoryListResponse) {
            CategoryListResponse mCategoryListResponse = (CategoryListResponse) response;
            categories = mCategoryListResponse.getCategories();

            if (categories != null) {
                if (mCategoryListResponse.getMetaData() != null) {
                    Category currentCategory = mCategoryListResponse.getMetaData().getCategory();
                    if (currentCategory != null && currentCategory.getId() != null) {
                        // Only set when the response metadata names a current category with an id;
                        // otherwise map keeps its earlier value, possibly null.
                        map = CoreUtils.getParentIds(categories, currentCategory.getId());
                    }
                }
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);

    }

    private void setView() {

        if (sizeHistogramList != null && sizeHistogramList.size() > 0) {
            setsizeFilterAdapter();
        } else {
            sizeFilterAdapter = null;
        }
        if (heelHeightHistogram != null && heelHeightHistogram.size() > 0) {
            setHeelFilterAdapter();
        } else {
            heelFilterAdapter = null;
        }

        // The header with its two radio buttons is only needed when both lists exist, since it
        // switches which one is shown.
        if (sizeFilterAdapter != null && heelFilterAdapter != null) {
            addHeaderView();
        }

        if (sizeFilterAdapter != null) {
            mergedAdapter.addAdapter(sizeFilterAdapter);
        }

        if (heelFilterAdapter != null) {
            mergedAdapter.addAdapter(heelFilterAdapter);
            // The heel list starts hidden so the size list shows first; the header's heel button
            // activates it.
            mergedAdapter.setActive(heelFilterAdapter, false);
        }

        // The count includes the header view when it was added.
        if (mergedAdapter.getCount() == 0 || mergedAdapter.getCount() < 0) {
            listView.setVisibility(View.GONE);
            no_filters.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            no_filters.setVisibility(View.GONE);
            listView.setAdapter(mergedAdapter);
        }

        toggleVisibility(true, true);
    }

    /**
     * Set size filter Adapter
     */
    private void setsizeFilterAdapter() {
        if (isAdded()) {

            Size size = new Size();
            size.setName(getString(R.string.txt_all_size));
            size.setId(-1L);
            // restoreState runs before the "all" entry is inserted, so only real sizes are
            // compared; if the query already holds a matching size id, that size is selected and
            // "all" is not, otherwise "all" starts selected.
            size.setSelected(!restoreState(sizeHistogramList, PREFIX_SIZE));
            sizeHistogramList.add(0, size);
            sizeFilterAdapter = new SizeFilterAdapter(activityContext, sizeHistogramList);


        }
    }

    /**
     * Set filter Adapter
     */
    private void setHeelFilterAdapter() {
        if (isAdded()) {

            Heel heel = new Heel();
            heel.setName(getString(R.string.txt_all_height));
            heel.setId(-1L);
            heel.setSelected(!restoreState(heelHeightHistogram, PREFIX_HEEL));
            heelHeightHistogram.add(0, heel);
            heelFilterAdapter = new HeelFilterAdapter(activityContext, heelHeightHistogram);

        }
    }

    /**
     * Builds the segmented header; its listener activates one adapter and deactivates the other,
     * so only one list's rows are counted and shown.
     */
    private void addHeaderView() {
        LayoutInflater inflater = LayoutInflater.from(activityContext);
        View headerView;
        headerView = inflater.inflate(R.layout.filter_segment_view, null, false);
        SegmentedGroup segmented3 = (SegmentedGroup) headerView.findViewById(R.id.segmentedGroup1);

        segmented3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_shoe_size:
                        mergedAdapter.setActive(sizeFilterAdapter, true);
                        mergedAdapter.setActive(heelFilterAdapter, false);
                        break;
                    case R.id.rb_heel_height:
                        mergedAdapter.setActive(sizeFilterAdapter, false);
                        mergedAdapter.setActive(heelFilterAdapter, true);
                        break;
                }

            }
        });
        mergedAdapter.addView(headerView);
    }

    private void updateQueryForSizeHeel(ArrayList<String> proposedFilterList, String prefix) {
        // Removes every entry matching the prefix from the list returned by getFilter, then
        // appends the proposed ids; for example ["s38","h2","x"] with proposed ["s40"] and
        // PREFIX_SIZE becomes ["h2","x","s40"].
        List<String> currentFilterList = productQuery.getFilter();
        List<String> removeList = new ArrayList<>();
        for (String filter : currentFilterList) {
            if (filter.matches(prefix)) {
                removeList.add(filter);
            }
        }
        currentFilterList.removeAll(removeList);
        currentFilterList.addAll(proposedFilterList);
    }

    private boolean restoreState(List<? extends SearchFilter> histogramList, String prefix) {
        ArrayList<String> proposedFilterList = new ArrayList<>();
        boolean retBoolean = false;
        for (int i = 0; i < histogramList.size(); i++) {
            SearchFilter searchFilter = histogramList.get(i);
            // A result of 1 is taken as "this item's filter is in the query"; matching items are
            // selected and all others cleared.
            if (searchFilter.compareTo(productQuery.getFilter()) == 1) {
                proposedFilterList.add(searchFilter.getFilterId());
                searchFilter.setSelected(true);
                retBoolean = true;
            } else {
                searchFilter.setSelected(false);
            }
        }
        // Rewrites the query's entries for this prefix to only the ids found in the histogram, so
        // an id not in the current histogram is dropped.
        updateQueryForSizeHeel(proposedFilterList, prefix);

        return retBoolean;
    }

    private void toggleVisibility(boolean hideProgressBar, boolean updateListView) {
        progressBar.setVisibility(hideProgressBar ? View.GONE : View.VISIBLE);
    }

    private <U extends SearchFilter> void removeFromSelectedList(U searchFilter) {
        // Before the first histogram response, the raw filter list is edited directly; afterwards
        // the query's own removeFilter is used.
        if (notifyUser) {
            productQuery.removeFilter(searchFilter.getFilterId());
        } else {
            productQuery.getFilter().remove(searchFilter.getFilterId());
        }
        // The session list is kept in step with the query on both paths.
        FilterOptionsFragment.sessionDataList.remove(searchFilter.getFilterId());
    }

    private <U extends SearchFilter> void addToSelectionList(U searchFilter) {
        if (notifyUser) {
            productQuery.withFilter(searchFilter.getFilterId());
        } else {
            // The raw path checks for the id first so repeated clicks never add duplicates.
            if (!productQuery.getFilter().contains(searchFilter.getFilterId()))
                productQuery.getFilter().add(searchFilter.getFilterId());
        }
        FilterOptionsFragment.sessionDataList.add(searchFilter.getFilterId());
    }

    private void callApi() {
        ProductQuery productQuery = ProductQuery.getInstance();
        String categoryId = productQuery.getCategoryId();
        Category category = getObjectFromCategoryId(categoryId);
        if (category != null) {
            // True when any category reached through map from the current id has, or leads to one
            // that has, a size filter.
            boolean checkCategoryList = checkChildHasSizeFilter(map != null ? map.get(categoryId) : null);


            if (category.isHasSizeFilter() || checkCategoryList) {
                // When only a related category has size filters, the user is asked to change
                // category instead of a request being sent.
                if (checkCategoryList && !category.isHasSizeFilter()) {
                    toggleVisibility(true, true);
                    no_filters.setVisibility(View.VISIBLE);
                    no_filters.setText(getString(R.string.txt_plz_change_category));
                } else {
                    // Clears the old list and shows the progress bar until setView hides it after
                    // the histogram arrives.
                    listView.setAdapter(null);
                    toggleVisibility(false, true);
                    no_filters.setVisibility(View.GONE);

                    IFilterFacade iFilterFacade = (IFilterFacade) iocContainer.getObject(IOCContainer.ObjectName.FILTER_SERVICE, TAG);

                    iFilterFacade.getProductsHistogram(productQuery, FilterName.SIZE);
                }

            } else {
                toggleVisibility(true, true);
                no_filters.setVisibility(View.VISIBLE);
                no_filters.setText(R.string.txt_no_filters_available);
            }

        }
    }

    @Override
    public void onUpdateFragment() {
        super.onUpdateFragment();

        // A fresh adapter stops the next setView from appending onto adapters from the previous
        // request.
        if (mergedAdapter != null) {
            mergedAdapter = new MergeAdapter();

        }

        listView.setAdapter(null);
        no_filters.setVisibility(View.GONE);
        callApi();
    }

    @Subscribe
    public void updateFragment(Boolean isMyCategory) {
        onUpdateFragment();
    }


    @Subscribe
    public void onHeelItemClicked(Heel heel) {
        // Position 0 is the "all heights" entry added in setHeelFilterAdapter.
        int position = heelHeightHistogram.indexOf(heel);
        if (position == 0) {

            // Choosing "all" deselects every other entry and removes each one's id from the query
            // and the session list.
            heel.setSelected(true);
            for (Heel heelObject : heelHeightHistogram) {
                if (heelObject.getId() != heel.getId()) {
                    heelObject.setSelected(false);
                    productQuery.getFilter().remove(heelObject.getFilterId());
                    FilterOptionsFragment.sessionDataList.remove(heelObject.getFilterId());
                }
            }
        } else {
            if (heel.isSelected()) {
                heel.setSelected(false);
                removeFromSelectedList(heel);
            } else {
                heel.setSelected(true);
                addToSelectionList(heel);
            }

            // After a toggle, "all" is selected exactly when no heel id is left in the query.
            if (!checkAvailableInQueryFilter(PREFIX_HEEL)) {
                heelHeightHistogram.get(0).setSelected(true);
            } else {
                heelHeightHistogram.get(0).setSelected(false);
            }
        }
        // The posted state is whether any query filter matches the size filter pattern from
        // FilterName.SIZE.
        postEventonBus(checkAvailableInQueryFilter(FilterName.SIZE.getFilterOptions()));
        // Keeps the heel list active after the click.
        if (heelFilterAdapter != null) {
            mergedAdapter.setActive(heelFilterAdapter, true);
        }
    }

    @Subscribe
    public void onSizeItemClicked(Size size) {
        // Position 0 is the "all sizes" entry added in setsizeFilterAdapter.
        int position = sizeHistogramList.indexOf(size);
        if (position == 0) {

            size.setSelected(true);
            for (Size sizeObject : sizeHistogramList) {
                if (sizeObject.getId() != size.getId()) {
                    sizeObject.setSelected(false);
                    productQuery.getFilter().remove(sizeObject.getFilterId());

                    FilterOptionsFragment.sessionDataList.remove(sizeObject.getFilterId());
                }
            }
        } else {
            if (size.isSelected()) {
                size.setSelected(false);
                removeFromSelectedList(size);
            } else {
                size.setSelected(true);
                addToSelectionList(size);
            }
            // After a toggle, "all" is selected exactly when no size id is left in the query.
            if (!checkAvailableInQueryFilter(PREFIX_SIZE)) {
                sizeHistogramList.get(0).setSelected(true);
            } else {
                sizeHistogramList.get(0).setSelected(false);
            }
        }
        postEventonBus(checkAvailableInQueryFilter(FilterName.SIZE.getFilterOptions()));
        if (sizeFilterAdapter != null) {
            mergedAdapter.setActive(sizeFilterAdapter, true);
        }

    }

    private void postEventonBus(boolean flag) {
        FilterOptionUpdateEvent event = getFilterOptionUpdateEvent(flag);
        BusProvider.getInstance().post(event);
    }

    /**
     * Returns true at the first filter that fully matches the given regex, false for an empty
     * filter list.
     */
    private boolean checkAvailableInQueryFilter(String prefix) {
        for (String prefixFilter : productQuery.getFilter()) {
            if (prefixFilter.matches(prefix)) {
                return true;
            }
        }
        return false;
    }

    private FilterOptionUpdateEvent getFilterOptionUpdateEvent(boolean filterState) {
        FilterOptionUpdateEvent event = new FilterOptionUpdateEvent();
        event.position = index;
        event.filterState = filterState;
        return event;
    }

    /**
     * Depth-first search through map; a category's result is stored with setHasSizeFilter, so
     * later searches stop at that node if it was true.
     */
    private boolean checkChildHasSizeFilter(ArrayList<Category> parentCategories) {
        if (parentCategories != null) {
            for (Category category : parentCategories) {
                if (category.isHasSizeFilter()) {
                    return true;
                } else {
                    boolean retBoolean = checkChildHasSizeFilter(map.get(category.getId()));
                    category.setHasSizeFilter(retBoolean);
                    if (retBoolean) {
                        return retBoolean;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Case-insensitive linear search; returns null when categories are not loaded, the id is null,
     * or nothing matches.
     */
    private Category getObjectFromCategoryId(String ID) {
        if (categories != null && ID != null) {
            for (Category category : categories) {
                if (category != null && ID.equalsIgnoreCase(category.getId())) {
                    return category;
                }
            }
        }
        return null;
    }
}
