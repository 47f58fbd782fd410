/*
 * Shows price ranges from a histogram response as a selectable list, and keeps the shared
 * ProductQuery filter list and FilterOptionsFragment.sessionDataList in step with the selection.
 * Each onResume registers on the bus and requests the price histogram for the current query under
 * TAG. onResponse accepts only that tag, prepends an all-prices row at position 0, and marks rows
 * the query already filters on. Clicking a row adds or removes its filter id and posts a
 * FilterOptionUpdateEvent with this filter's index and whether any filter starting with "p"
 * remains. A Boolean bus event clears the list and requests again.
 */
package com.ixletix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;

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
import com.ixletix.widget.RoboFontTextView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class PriceFilterFragment extends BaseFragment{

	@InjectView(R.id.listView) ListView listView;
	@InjectView(R.id.progressBar) ProgressBar progressBar;
	@InjectView(R.id.no_filters) RoboFontTextView no_filters;
	private PriceFilterAdapter adapter;
	private ArrayList<Price> priceList;
	private final String TAG = "PriceFilterFragment";
	private ProductHistogramResponse productHistogramResponse;
	private CallbackInterface callbackInterface;
	private int index;
	/**
	 * true once a histogram response has been received
	 */
	private boolean notifyUser;
	private ProductQuery productQuery;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The hosting activity must implement CallbackInterface, otherwise this cast throws.
		callbackInterface = (CallbackInterface) getActivity();
		View view =  inflater.inflate(R.layout.fragment_refine_price, container, false);
		ButterKnife.inject(this, view);
		calledAfterViewInjections();
		return view;
	}
	
	public void calledAfterViewInjections() {
		productQuery = ProductQuery.getInstance();
		index = FilterOptionsFragment.filterOptionList
				.indexOf(Utils.createTempObject(getString(R.string.filter_price)));
	}
	
	@Subscribe
	public void updateFragment(Boolean b){
		onUpdateFragment();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		BusProvider.getInstance().register(this);
		callApi();
	}
	
	@Override
	public void onResponse(Object responseObj, String tag) {
		super.onResponse(responseObj, tag);
		// Responses carrying any other tag are ignored, so only the request made in callApi
		// updates this list.
		if(tag.equals(TAG) && responseObj instanceof ProductHistogramResponse) {
			productHistogramResponse = (ProductHistogramResponse) responseObj;
			setView();
			notifyUser = true;
		}
	}

	private void setView() {
		if(productHistogramResponse != null) {
			priceList = productHistogramResponse.getPriceHistogram();
			if(priceList != null) {
				int size = priceList.size();
				// For an empty histogram no adapter is set, yet the progress bar is still hidden
				// below and no_filters stays hidden.
				if(size > 0) {
					if (callbackInterface != null)
						callbackInterface.setActionBarSubTitle(productHistogramResponse.getMetadata().getTotal());
					
					// The synthetic first row has id -1 and the all-prices label, so real prices
					// sit at index 1 onward and the loops over them start at 1.
					Price price = new Price();
					price.setId(-1L);
					price.setName(getString(R.string.txt_all_prices));
					priceList.add(0, price);
					adapter = new PriceFilterAdapter(getActivity(), priceList);
					listView.setAdapter(adapter);
					reset(false);
				}
			}
			toggleVisibility(true);
			no_filters.setVisibility(View.GONE);
		} else {
			progressBar.setVisibility(View.GONE);
			no_filters.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Row 0 starts selected. Each real price whose compareTo against the query filters returns 1
	 * is either selected (which unselects row 0) or, when isFromAllItem is true, removed from the
	 * query and session list. For example, with rows [All, A, B] where only B matches, false
	 * leaves All unselected and B selected.
	 */
	private void reset(boolean isFromAllItem) {
		priceList.get(0).setSelected(true);
		ArrayList<String> priceIds = new ArrayList<String>();
		for (int counter = 1; counter < priceList.size(); counter++) {
			Price _price = priceList.get(counter);
			if (_price.compareTo(productQuery.getFilter()) == 1) {
				if(isFromAllItem) {
					removeFromSelectedList(_price);
				} else {
					priceIds.add(_price.getFilterId());
					_price.setSelected(true);
					priceList.get(0).setSelected(false);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	private void updateQueryForPrice(ArrayList<String> priceIds) {
		//Remove already selected price filters from the query
		List<String> filterList = productQuery.getFilter();
		final String filterPattern = FilterName.PRICE.getFilterOptions();
		for(String item : filterList) {
			if(item.matches(filterPattern)) {
				productQuery.getFilter().remove(item);
			}
		}
		filterList.addAll(priceIds);
	}
	
	private void removeFromSelectedList(Price price) {
		price.setSelected(false);
		// Before the first response the id is removed straight from the filter list; afterwards
		// the query's removeFilter is used.
		if(notifyUser) {
			productQuery.removeFilter(price.getFilterId());
		} else {
			productQuery.getFilter().remove(price.getFilterId());
		}
		FilterOptionsFragment.sessionDataList.remove(price.getFilterId());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The adapter is detached on pause; onResume requests fresh data and sets a new one.
		listView.setAdapter(null);
		BusProvider.getInstance().unregister(this);
	}
	
	private void toggleVisibility(boolean state) {
		progressBar.setVisibility(state ? View.GONE : View.VISIBLE);
	}
	
	@OnItemClick(R.id.listView)
	public void onPriceItemClicked(int position) {
		if (priceList != null) {
			Price price = priceList.get(position);
			// Row 0 posts an inactive state and drops every matching price filter. Any other row
			// toggles its own selection and then recomputes the active state from the query.
			if (position == 0) {
				postEventonBus(false);
				reset(true);
			} else {
				if (price.isSelected()) {
					removeFromSelectedList(price);
				} else {
					addToSelectionList(price);
				}
				checkAvailableInQueryFilter();
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	private void checkAvailableInQueryFilter() {
		//Check from query object if the item is available
		boolean contains = false;
		// Row 0 stays selected unless some filter starts with "p". For example, filters ["p3",
		// "c1"] unselect it and post true, while ["c1"] posts false.
		priceList.get(0).setSelected(true);
		List<String> filterList = productQuery.getFilter();
		for(String item : filterList) {
			if(item.startsWith("p")) {
				priceList.get(0).setSelected(false);
				contains = true;
				break;
			}
		}
		postEventonBus(contains);
	}
	
	private FilterOptionUpdateEvent getFilterOptionUpdateEvent(boolean state) {
		FilterOptionUpdateEvent event = new FilterOptionUpdateEvent();
		event.position = index;
		event.filterState = state;
		return event;
	}
	
	/**
	 * Marks the price as selected and adds its filter to the query
	 */
	private void addToSelectionList(Price price) {
		price.setSelected(true);
		if(notifyUser) {
			productQuery.withFilter(price.getFilterId());
		} else {
			// The duplicate check applies only before the first response; the session list below
			// receives the id in every case.
			if(!productQuery.getFilter().contains(price.getFilterId())) {
				productQuery.getFilter().add(price.getFilterId());
			}
		}
		FilterOptionsFragment.sessionDataList.add(price.getFilterId());
	}

	/**
	 * Requests the price histogram for the current query
	 */
	private void callApi() {
		// The old adapter is detached and the progress bar shown while the request is pending; the
		// result arrives later through onResponse under TAG.
		listView.setAdapter(null);
		toggleVisibility(false);
		ProductQuery productQuery = ProductQuery.getInstance();
		IFilterFacade filterFacade = (IFilterFacade) iocContainer.getObject(IOCContainer.ObjectName.FILTER_SERVICE, TAG);
		filterFacade.getProductsHistogram(productQuery, FilterName.PRICE);
	}

	@Override
	public void onUpdateFragment() {
		super.onUpdateFragment();
		if(adapter!=null) {
			adapter.clear();
			adapter.notifyDataSetChanged();
		}
		//Clear priceList if any previous filters were there
		clearList();
		no_filters.setVisibility(View.GONE);
		callApi();
	}
	
	private void clearList() {
		if(priceList != null) {
			if(priceList.size() > 0) {
				// Index 0 holds the all-prices row inserted by setView; it is removed and the
				// remaining prices are unselected.
				priceList.remove(0);
			}
			for(Price price : priceList) {
				price.setSelected(false);
			}
		}
	}
	
	private void postEventonBus(boolean state) {
		FilterOptionUpdateEvent event = getFilterOptionUpdateEvent(state);
		BusProvider.getInstance().post(event);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		callbackInterface = null;
		// After this, the bound view fields are null and must not be touched by late callbacks.
		ButterKnife.reset(this);
	}
	
}
