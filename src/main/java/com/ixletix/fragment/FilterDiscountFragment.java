/*
 * Drives the discount filter page: it requests a discount histogram for the shared ProductQuery
 * and shows the result as one merged list. The list has regular discount options, a separator, the
 * discounts with ids 100 and 101, and then the deal options. The Otto bus links it to the rest of
 * the screen. Item-click events (Discount, Deal, DiscountItemClickEvent) edit ProductQuery's
 * filter list and FilterOptionsFragment.sessionDataList. A FilterOptionUpdateEvent then goes out
 * with this page's row index, so the options list can mark the row. The fragment listens only
 * between onResume and onPause, and each resume or Boolean bus event rebuilds the adapter and asks
 * for the histogram again.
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

import com.commonsware.cwac.merge.MergeAdapter;
import com.ixletix.R;
import com.ixletix.adapter.DealsFilterAdapter;
import com.ixletix.adapter.DiscountFilterAdapter;
import com.ixletix.adapter.NewDiscountFilterAdapter;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.filter.FilterName;
import com.ixletix.core.filter.IFilterFacade;
import com.ixletix.core.model.Deal;
import com.ixletix.core.model.Discount;
import com.ixletix.core.model.ProductHistogramResponse;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.core.model.SearchFilter;
import com.ixletix.helper.BusProvider;
import com.ixletix.helper.Utils;
import com.ixletix.otto.events.DiscountItemClickEvent;
import com.ixletix.otto.events.FilterOptionUpdateEvent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class FilterDiscountFragment extends BaseFragment
{
    /**
     * Also used as the request code in callApi, so onCallResponse can tell its own histogram
     * response apart from others.
     */
    private String TAG = "FilterDiscountFragment";
    @BindView(R.id.deals)
    ListView listView;

    /**
     * Rebuilt before every fetch, so sections from an earlier response are never kept when new
     * ones are added.
     */
    private MergeAdapter mergedAdapter;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    private ProductQuery productQuery;
    @BindView(R.id.no_filters)
    TextView no_filters;
    private ArrayList<Discount> discountList;
    private DiscountFilterAdapter discountAdapter;
    private NewDiscountFilterAdapter newDiscountAdapter;
    private DealsFilterAdapter dealsFilterAdapter;
    /**
     * Stays false until the first histogram response arrives. Until then, selection changes edit
     * the filter list directly instead of going through withFilter/removeFilter.
     */
    private boolean notifyUser;
    /**
     * Position of this page's row in FilterOptionsFragment.filterOptionList, sent with every
     * FilterOptionUpdateEvent.
     */
    private int index;
    /**
     * One separator view, reused for the gap between the regular discount section and the section
     * for ids 100 and 101.
     */
    private View dummyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_filter_discount, container, false);
        ButterKnife.bind(this, v);
        calledAfterViewInjection(inflater);
        mergedAdapter = new MergeAdapter();
        return v;
    }

    public void calledAfterViewInjection(LayoutInflater inflater)
    {
        productQuery = ProductQuery.getInstance();
        // indexOf returns -1 when no list entry equals the object built from the discount label.
        // That -1 then goes out as the event position.
        index = FilterOptionsFragment.filterOptionList.indexOf(Utils.createTempObject(getString(R.string.filter_discount)));
        // Inflated with no parent because it is used as the separator row between merged
        // sections.
        dummyView = inflater.inflate(R.layout.empty_view, null);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        BusProvider.getInstance().register(this);
        mergedAdapter = new MergeAdapter();
        callApi();
    }

    @Override
    public void onCallResponse(Object response, String requestCode)
    {
        super.onCallResponse(response, requestCode);
        // Responses to other request codes are ignored; only the call made in callApi with TAG is
        // handled here.
        if (!requestCode.equals(TAG))
            return;

        if (response instanceof ProductHistogramResponse)
        {
            ProductHistogramResponse responseHistogram = (ProductHistogramResponse) response;
            ArrayList<Discount> discountHistogram = null;
            ArrayList<Deal> dealsHistogram = null;
            // A missing histogram stays null, and setView then skips that section.
            if (responseHistogram.getDiscountHistogram() != null)
            {
                discountHistogram = new ArrayList<>();
                discountHistogram.addAll(responseHistogram.getDiscountHistogram());
            }
            if (responseHistogram.getDealHistogram() != null)
            {
                dealsHistogram = new ArrayList<>();
                dealsHistogram.addAll(responseHistogram.getDealHistogram());
            }
            setView(discountHistogram, dealsHistogram);
            // Set only after the first matching response, which switches later selection changes
            // to the ProductQuery notifying methods.
            notifyUser = true;
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    //set view according to response
    private void setView(ArrayList<Discount> discountHistogram, ArrayList<Deal> dealsHistogram)
    {

        // Discount sections go in before the deal section, so the deals always end up last in the
        // merged list.
        if (discountHistogram != null && discountHistogram.size() > 0)
            setDiscountAdapter(discountHistogram);
        if (dealsHistogram != null && dealsHistogram.size() > 0)
            setDealAdapter(dealsHistogram);

        // An empty merged adapter, meaning both histograms were null or empty, shows the "no
        // filters" text in place of the list.
        if (mergedAdapter.getCount() == 0 || mergedAdapter.getCount() < 0)
        {
            listView.setVisibility(View.GONE);
            no_filters.setVisibility(View.VISIBLE);
        }
        else
        {
            listView.setVisibility(View.VISIBLE);
            no_filters.setVisibility(View.GONE);
            listView.setAdapter(mergedAdapter);
        }
        // Passing true hides the progress bar that callApi showed.
        toggleVisibility(true, true);
    }

    private void setDealAdapter(ArrayList<Deal> dealsHistogram)
    {
        ArrayList<Deal> tempDealList = new ArrayList<>();
        //check for selection or not
        restoreState(dealsHistogram, "o");
        tempDealList.addAll(dealsHistogram);
        //show new list to adapter
        dealsFilterAdapter = new DealsFilterAdapter(activityContext, tempDealList);
        // A fresh separator row is inflated here, so the deal section is always set apart from
        // whatever comes before it.
        mergedAdapter.addView(LayoutInflater.from(activityContext).inflate(R.layout.empty_view, null));
        mergedAdapter.addAdapter(dealsFilterAdapter);
    }

    private void setDiscountAdapter(ArrayList<Discount> discountHistogram)
    {
        // A new list on each response; onDiscountItemClicked indexes into it by click position.
        this.discountList = new ArrayList<>();
        ArrayList<Discount> tempNewDiscountList = new ArrayList();

        //Add "regular and sale item" option.
        Discount discount = new Discount();
        discount.setName(getString(R.string.txt_regular_and_sale_item));
        discount.setId(-1L);
        // The synthetic "regular and sale item" entry has id -1, always sits at position 0, and is
        // selected only when no real discount is selected. For example, if a histogram entry
        // matches the query, restoreState returns true and this entry starts unselected.
        discount.setSelected(!restoreState(discountHistogram, "d"));
        discountList.add(discount);

        //Ids 100 and 101 go to the separate new discount list
        for (Discount discount1 : discountHistogram)
        {
            // Ids are compared as strings. An id of 100 or 101 goes to the separate list handled
            // by onNewDiscountItemClick, and every other id stays in the single-choice list after
            // the synthetic entry.
            if (String.valueOf(discount1.getId()).equals("100") || String.valueOf(discount1.getId()).equals("101"))
                tempNewDiscountList.add(discount1);
            else
                discountList.add(discount1);
        }
        discountAdapter = new DiscountFilterAdapter(activityContext, discountList);
        newDiscountAdapter = new NewDiscountFilterAdapter(activityContext, tempNewDiscountList);
        // Section order: the single-choice discounts, then the shared separator, then the 100/101
        // list.
        mergedAdapter.addAdapter(discountAdapter);
        mergedAdapter.addView(dummyView);
        mergedAdapter.addAdapter(newDiscountAdapter);
    }

    private void updateQueryForDiscount(ArrayList<String> data, String identifier)
    {
        // The list is edited directly: entries starting with the identifier prefix are dropped,
        // and then all of data is appended.
        List<String> queryList = productQuery.getFilter();
        for (String id : queryList)
        {
            if (id.startsWith(identifier))
                productQuery.getFilter().remove(id);
        }
        queryList.addAll(data);
    }

    //check for mark selected items
    private boolean restoreState(List<? extends SearchFilter> discountHistogram, String identifier)
    {
        boolean isAnyItemSelected = false;
        ArrayList<String> filtersToBeAdded = new ArrayList();

        for (int i = 0; i < discountHistogram.size(); i++)
        {
            SearchFilter discount = discountHistogram.get(i);
            // The item decides for itself, through compareTo against the whole filter list,
            // whether it is among the active filters; a result of 1 counts as a match.
            if (discount.compareTo(productQuery.getFilter()) == 1)
            {
                filtersToBeAdded.add(discount.getFilterId());
                discount.setSelected(true);
                isAnyItemSelected = true;//Return true in case selected item is found.
            }
            else
                discount.setSelected(false);
        }
        return isAnyItemSelected;
    }

    private void toggleVisibility(boolean visibility, boolean isLoading)
    {
        // true hides the progress bar and false shows it; the second argument does not change
        // anything.
        progressBar.setVisibility(visibility ? View.GONE : View.VISIBLE);
    }

    private <U extends SearchFilter> void removeFromSelectedList(U item)
    {
        // Before the first response, the id is removed from the raw list; after it, removeFilter
        // on ProductQuery is used.
        if (notifyUser)
            productQuery.removeFilter(item.getFilterId());
        else
            productQuery.getFilter().remove(item.getFilterId());
        // The session list is kept in step with the query, and the new state is then published to
        // the options list.
        FilterOptionsFragment.sessionDataList.remove(item.getFilterId());
        checkAvailableInQueryFilter();
    }

    private <U extends SearchFilter> void addToSelectionList(U item)
    {
        // On the direct path the id is added only if it is not already there, so the list never
        // holds it twice.
        if (notifyUser)
            productQuery.withFilter(item.getFilterId());
        else if (!(productQuery.getFilter().contains(item.getFilterId())))
            productQuery.getFilter().add(item.getFilterId());
        FilterOptionsFragment.sessionDataList.add(item.getFilterId());
        checkAvailableInQueryFilter();
    }

    private void callApi()
    {
        // The old adapter is detached at once, so stale rows do not show while the new histogram
        // loads.
        listView.setAdapter(null);
        toggleVisibility(false, true);
        ProductQuery productQuery = ProductQuery.getInstance();
        IFilterFacade filterFacade = (IFilterFacade) iocContainer.getObject(IOCContainer.ObjectName.FILTER_SERVICE, TAG);
        // The answer arrives later in onCallResponse under request code TAG.
        filterFacade.getProductsHistogram(productQuery, FilterName.DISCOUNT);
    }

    @Override
    public void onUpdateFragment()
    {
        super.onUpdateFragment();
        // A new merged adapter keeps the next response from adding its sections after the old
        // ones.
        if (mergedAdapter != null)
            mergedAdapter = new MergeAdapter();
        no_filters.setVisibility(View.GONE);
        callApi();
    }

    /**
     * Otto routes by parameter type, so any Boolean posted on the bus triggers a full refresh.
     */
    @Subscribe
    public void updateFragment(Boolean update)
    {
        onUpdateFragment();
    }

    /**
     * Otto routes by parameter type: a Discount object on the bus (from the 100/101 list) toggles
     * that item independently of the single-choice list.
     */
    @Subscribe
    public void onNewDiscountItemClick(Discount discount)
    {
        if (discount.isSelected())
        {
            discount.setSelected(false);
            removeFromSelectedList(discount);
        }
        else
        {
            discount.setSelected(true);
            addToSelectionList(discount);
        }
        // Activating the section again makes the merged adapter redraw the toggled row.
        if (newDiscountAdapter != null)
            mergedAdapter.setActive(newDiscountAdapter, true);
    }

    @Subscribe
    public void onDealItemClick(Deal deal)
    {
        if (deal.isSelected())
        {
            deal.setSelected(false);
            removeFromSelectedList(deal);
        }
        else
        {
            deal.setSelected(true);
            addToSelectionList(deal);
        }
        if (dealsFilterAdapter != null)
            mergedAdapter.setActive(dealsFilterAdapter, true);
    }

    @Subscribe
    public void onDiscountItemClicked(DiscountItemClickEvent event)
    {
        hideKeyboardfromFragment();
        // Position 0 is the synthetic "regular and sale item" entry built in setDiscountAdapter.
        final Discount discount = discountList.get(event.positionClicked);
        // Single choice: every other item is unselected and its id removed from the query and the
        // session list, before the clicked item is toggled.
        for (Discount discount1 : discountList)
        {
            if (discount1.getId() != discount.getId())
            {
                discount1.setSelected(false);
                productQuery.getFilter().remove(discount1.getFilterId());
                FilterOptionsFragment.sessionDataList.remove(discount1.getFilterId());
            }
        }
        // Unselecting any item reselects position 0. So a tap on position 0 while it is selected
        // sets it false and then true again, and it stays selected.
        if (discount.isSelected())
        {
            discount.setSelected(false);
            discountList.get(0).setSelected(true);
            // The synthetic entry has no real filter to remove, so in its place withFilter is
            // called with an empty string and the state is published again.
            if (event.positionClicked != 0)
                removeFromSelectedList(discount);
            else
            {
                productQuery.withFilter("");
                checkAvailableInQueryFilter();
            }
        }
        else
        {
            discount.setSelected(true);
            // Only a real discount adds its filter id; tapping the synthetic entry uses the same
            // empty-string path as above.
            if (event.positionClicked != 0)
                addToSelectionList(discount);
            else
            {
                productQuery.withFilter("");
                checkAvailableInQueryFilter();
            }
        }
        if (discountAdapter != null)
            mergedAdapter.setActive(discountAdapter, true);
    }

    private void postEventonBus(boolean queryState)
    {
        FilterOptionUpdateEvent filterOptionUpdateEvent = getFilterOptionUpdateEvent(queryState);
        BusProvider.getInstance().post(filterOptionUpdateEvent);
    }

    private void checkAvailableInQueryFilter()
    {
        List<String> queryFilter = productQuery.getFilter();
        boolean queryState = false;
        for (String filter : queryFilter)
        {
            // The row counts as changed if any query filter starts with "o" or "d", the prefixes
            // this page uses for deals and discounts.
            if (filter.startsWith("o") || filter.startsWith("d"))
            {
                queryState = true;
                break;
            }
        }
        postEventonBus(queryState);
    }

    private FilterOptionUpdateEvent getFilterOptionUpdateEvent(boolean queryState)
    {
        FilterOptionUpdateEvent filterOptionUpdateEvent = new FilterOptionUpdateEvent();
        filterOptionUpdateEvent.position = index;
        filterOptionUpdateEvent.filterState = queryState;
        return filterOptionUpdateEvent;
    }
}
