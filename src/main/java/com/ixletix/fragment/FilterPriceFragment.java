/*
 * Shows the price buckets of the current product query as a selectable list and writes the chosen
 * buckets into the shared ProductQuery singleton. Each resume registers on the Otto bus and asks
 * for a price histogram. The reply, matched by TAG in onCallResponse, becomes a list with a
 * synthetic "all prices" row at position 0, and selections already in the query's filter list are
 * restored. Clicks add or remove filter ids in both ProductQuery and
 * FilterOptionsFragment.sessionDataList, then post a FilterOptionUpdateEvent carrying this
 * option's index and whether any price filter remains.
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
import com.ixletix.adapter.PriceFilterAdapter;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.filter.FilterName;
import com.ixletix.core.filter.IFilterFacade;
import com.ixletix.core.model.Price;
import com.ixletix.core.model.ProductHistogramResponse;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.helper.BusProvider;
import com.ixletix.helper.CallbackInterface;
import com.ixletix.helper.Utils;
import com.ixletix.otto.events.FilterOptionUpdateEvent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class FilterPriceFragment extends BaseFragment {

    /**
     * Identifies this fragment's service requests; onCallResponse ignores any reply whose
     * identifier differs.
     */
    private final String TAG = "FilterPriceFragment";

    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.no_filters)
    TextView no_filters;

    private CallbackInterface callbackInterface;

    private PriceFilterAdapter adapter;
    private ArrayList<Price> priceList;
    private ProductQuery productQuery;
    private ProductHistogramResponse productHistogramResponse;
    /**
     * Position of the price entry in FilterOptionsFragment.filterOptionList, sent in each
     * FilterOptionUpdateEvent; it is -1 if indexOf finds no matching entry.
     */
    private int index;
    /**
     * False until the first histogram reply has been shown; from then on selections go through
     * ProductQuery.withFilter/removeFilter instead of editing the filter list directly.
     */
    private boolean notifyUser;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hosting activity must implement CallbackInterface, otherwise this cast throws
        // ClassCastException.
        callbackInterface = (CallbackInterface) getActivity();

        View view = inflater.inflate(R.layout.fragment_refine_price, container, false);
        unbinder = ButterKnife.bind(this, view);
        calledAfterViewInjections();

        return view;
    }

    public void calledAfterViewInjections() {
        productQuery = ProductQuery.getInstance();
        // Finds this option by building a temporary object from the price label and relying on the
        // list's equals-based indexOf.
        index = FilterOptionsFragment.filterOptionList.indexOf(Utils.createTempObject(getString(R.string.filter_price)));
    }

    @Subscribe
    public void updateFragment(Boolean bool) {
        onUpdateFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregister in onPause, so bus events are received only while the fragment is
        // resumed.
        BusProvider.getInstance().register(this);
        // The list is rebuilt from a fresh histogram on every resume, since onPause detaches the
        // adapter.
        callApi();
    }

    @Override
    public void onCallResponse(Object object, String passIdentifier) {
        super.onCallResponse(object, passIdentifier);

        if (!passIdentifier.equals(TAG)) {
            return;
        }

        if (object instanceof ProductHistogramResponse) {
            productHistogramResponse = (ProductHistogramResponse) object;
            setView();
            notifyUser = true;
        }
    }

    /**
     * Builds the rows from the stored histogram; with no histogram the spinner is hidden and the
     * empty message shown.
     */
    private void setView() {
        if (productHistogramResponse != null) {
            priceList = productHistogramResponse.getPriceHistogram();

            if (priceList != null && priceList.size() > 0) {
                if (callbackInterface != null)
                    callbackInterface.setActionBarSubTitle(productHistogramResponse.getMetadata().getTotal());

                // Synthetic row with id -1 that stands for no price restriction; every real price
                // is shifted one index down, which reset, clearList and the click handler rely on.
                Price price = new Price();
                price.setId((long) -1);
                price.setName(getString(R.string.txt_all_prices));
                priceList.add(0, price);

                adapter = new PriceFilterAdapter(getActivity(), priceList);
                listView.setAdapter(adapter);
                reset(false);
            }

            toggleVisibility(true);
            // The empty message shows when the histogram held a null or zero-length price list.
            no_filters.setVisibility(priceList != null && priceList.size() > 0 ? View.GONE : View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            no_filters.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks row 0 as selected, then walks the real prices from index 1; those whose compareTo
     * against the query's filter list returns 1 count as already applied. With isClearAction false
     * they are ticked and row 0 is unticked; with true they are removed from the query and the
     * session list. For example, if the query holds one bucket's id, that row ends selected and
     * "all prices" does not.
     */
    private void reset(boolean isClearAction) {
        priceList.get(0).setSelected(true);

        ArrayList<String> addToQueryFilterArray = new ArrayList<>();

        for (int i = 1; i < priceList.size(); i++) {
            Price price = priceList.get(i);

            if (price.compareTo(productQuery.getFilter()) == 1) {
                if (isClearAction) {
                    removeFromSelectedList(price);
                } else {
                    addToQueryFilterArray.add(price.getFilterId());
                    price.setSelected(true);
                    priceList.get(0).setSelected(false);
                }
            }

        }
        adapter.notifyDataSetChanged();
    }

    private void updateQueryForPrice(ArrayList<String> newFilters) {
        List<String> filters = productQuery.getFilter();
        String regex = FilterName.PRICE.getFilterOptions();

        for (String f : filters) {
            if (f.matches(regex)) {
                productQuery.getFilter().remove(f);
            }
        }

        filters.addAll(newFilters);
    }

    /**
     * Unticks the price and drops its filter id from the query and from the static session list;
     * notifyUser decides which query call is used.
     */
    private void removeFromSelectedList(Price price) {
        price.setSelected(false);
        if (notifyUser) {
            productQuery.removeFilter(price.getFilterId());
        } else {
            productQuery.getFilter().remove(price.getFilterId());
        }
        FilterOptionsFragment.sessionDataList.remove(price.getFilterId());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The adapter is dropped here, and a new one is built when the next resume's histogram
        // reply arrives.
        listView.setAdapter(null);
        BusProvider.getInstance().unregister(this);
    }

    private void toggleVisibility(boolean flag) {
        progressBar.setVisibility(flag ? View.GONE : View.VISIBLE);
    }

    @OnItemClick(R.id.listView)
    public void onPriceItemClicked(int position) {
        if (priceList == null)
            return;

        Price price = priceList.get(position);
        if (position == 0) {
            postEventonBus(false);
            reset(true);
            return;
        }

        if (price.isSelected()) {
            removeFromSelectedList(price);
        } else {
            addToSelectionList(price);
        }
        checkAvailableInQueryFilter();
        adapter.notifyDataSetChanged();

    }

    /**
     * Row 0 stays selected unless some query filter id starts with "p", which counts here as a
     * price filter id. Any such id unticks row 0 and posts true, while a filter list with none
     * posts false.
     */
    private void checkAvailableInQueryFilter() {
        priceList.get(0).setSelected(true);
        boolean hasPriceOption = false;

        for (String Id : productQuery.getFilter()) {
            if (Id.startsWith("p")) {
                priceList.get(0).setSelected(false);
                hasPriceOption = true;
                break;
            }
        }
        postEventonBus(hasPriceOption);
    }

    /**
     * Builds the event sent by postEventonBus, pairing index with whether a price filter is
     * active.
     */
    private FilterOptionUpdateEvent getFilterOptionUpdateEvent(boolean hasFilter) {
        FilterOptionUpdateEvent filterOptionUpdateEvent = new FilterOptionUpdateEvent();
        filterOptionUpdateEvent.position = index;
        filterOptionUpdateEvent.filterState = hasFilter;
        return filterOptionUpdateEvent;
    }

    /**
     * Ticks the price and records its filter id in the query and the static session list; before
     * the first reply the id is appended only if absent, so it is not duplicated.
     */
    private void addToSelectionList(Price price) {
        price.setSelected(true);
        if (notifyUser) {
            productQuery.withFilter(price.getFilterId());
        } else {
            if (!productQuery.getFilter().contains(price.getFilterId())) {
                productQuery.getFilter().add(price.getFilterId());
            }
        }
        FilterOptionsFragment.sessionDataList.add(price.getFilterId());
    }

    /**
     * Clears the visible list and shows the spinner, then asks the filter service, fetched under
     * TAG so the reply can be matched, for a PRICE histogram of the current query.
     */
    private void callApi() {
        listView.setAdapter(null);
        toggleVisibility(false);
        ProductQuery productrequest = ProductQuery.getInstance();
        IFilterFacade api = (IFilterFacade) iocContainer.getObject(IOCContainer.ObjectName.FILTER_SERVICE, TAG);
        api.getProductsHistogram(productrequest, FilterName.PRICE);
    }

    /**
     * Clears the current rows and selection flags, hides the empty message, and requests the
     * histogram again.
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
     * Removes the synthetic row at index 0 and unticks the remaining prices; a null list is left
     * alone.
     */
    private void clearList() {
        if (priceList != null) {
            if (priceList.size() > 0)
                priceList.remove(0);
            for (Price price : priceList) {
                price.setSelected(false);
            }
        }
    }

    private void postEventonBus(boolean hasFilter) {
        FilterOptionUpdateEvent filterOptionUpdateEvent = getFilterOptionUpdateEvent(hasFilter);
        BusProvider.getInstance().post(filterOptionUpdateEvent);
    }

    @Override
    public void onDestroy() {
        callbackInterface = null;
        // Releases the ButterKnife view bindings made in onCreateView.
        unbinder.unbind();
        super.onDestroy();
    }
}
