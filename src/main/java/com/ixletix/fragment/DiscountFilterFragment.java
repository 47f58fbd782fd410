/*
 * Shows discount and deal filter options for a product search in one merged list and keeps the
 * shared ProductQuery filter in step with the user's choices. On resume it registers on the event
 * bus, builds a fresh MergeAdapter and requests a discount histogram. onResponse turns the
 * returned discount and deal histograms into adapters, marks rows already in the query as
 * selected, and shows either the list or an empty message. Click events arriving on the bus toggle
 * selections and edit both the query filter and FilterOptionsFragment.sessionDataList. They then
 * post a FilterOptionUpdateEvent saying whether any filter with an "o" or "d" prefix remains.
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
import com.ixletix.widget.RoboFontTextView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class DiscountFilterFragment extends BaseFragment{

	@InjectView(R.id.deals)
	ListView listView;
	@InjectView(R.id.progressBar)
	ProgressBar progressBar;
	@InjectView(R.id.no_filters)
	RoboFontTextView no_filters;
	/**
	 * Position of the discount entry in FilterOptionsFragment.filterOptionList, copied into every
	 * FilterOptionUpdateEvent this fragment posts.
	 */
	private int index;
	private String TAG = "DiscountFilterFragment";
	private ProductQuery productQuery;
	/**
	 * Single-choice discount rows; element 0 is always the synthetic entry with id -1, which
	 * onDiscountItemClicked relies on.
	 */
	private ArrayList<Discount> discountList;
	private View dummyView;
	/**
	 * False until the first histogram response arrives; after that, selection changes go through
	 * ProductQuery's withFilter/removeFilter instead of editing the filter list directly.
	 */
	private boolean notifyUser;
	/**
	 * Recreated on view creation, resume and update so each response fills an empty set of
	 * sections.
	 */
	private MergeAdapter mergedAdapter ;

	private DealsFilterAdapter dealsFilterAdapter;
	private DiscountFilterAdapter discountAdapter;
	private NewDiscountFilterAdapter newDiscountAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View layout = inflater.inflate(R.layout.fragment_filter_discount, container, false);
		ButterKnife.inject(this, layout);
		calledAfterViewInjection(inflater);
		mergedAdapter = new MergeAdapter(); 
		return layout;
	}

	public void calledAfterViewInjection(LayoutInflater inflater){
		productQuery = ProductQuery.getInstance();
		// Finds this fragment's slot by comparing against a temporary object built from the
		// discount label.
		index = FilterOptionsFragment.filterOptionList.indexOf(Utils.createTempObject(getString(R.string.filter_discount)));
		// Inflated once and reused as the spacer between the regular and the id 100/101 discount
		// sections.
		dummyView = (View) inflater.inflate(R.layout.empty_view, null);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Registered only while resumed, so the @Subscribe handlers below act only between
		// onResume and onPause.
		BusProvider.getInstance().register(this);
		mergedAdapter = new MergeAdapter();
		callApi();
	}

	@Override
	public void onResponse(Object response, String tag)
	{
		super
		.onResponse(response, tag);
		// Only responses to callApi, which passes TAG to the service lookup, are handled here.
		if (tag.equals(TAG))
		{
			if (response instanceof ProductHistogramResponse)
			{
				ProductHistogramResponse housedResponse = (ProductHistogramResponse) response;
				// Each histogram is copied into a new list, or left null when the response lacks
				// it; setView skips null or empty ones.
				ArrayList<Discount> discountHistogram = null;
				if(housedResponse.getDiscountHistogram()!=null){
					discountHistogram = new ArrayList<Discount>();
					discountHistogram.addAll(housedResponse.getDiscountHistogram());
				}
				ArrayList<Deal> dealsHistogram = null;
				if(housedResponse.getDealHistogram()!=null){
					dealsHistogram = new ArrayList<Deal>();
					dealsHistogram.addAll(housedResponse.getDealHistogram());
				}
				setView(discountHistogram,dealsHistogram);
				notifyUser = true;
			}
		}

	}
	@Override
	public void onPause()
	{
		super.onPause();
		BusProvider.getInstance().unregister(this);
	}

	/**
	 * Adds the discount sections first, then the deal section, and shows the list only if they
	 * produced rows. Example: both histograms null or empty leave the adapter with no rows, so
	 * no_filters is shown.
	 */
	private void setView(ArrayList<Discount> discountHistogram,ArrayList<Deal> dealsHistogram)
	{
		if(discountHistogram!=null&&discountHistogram.size()>0)
			setDiscountAdapter(discountHistogram);
		if(dealsHistogram!=null&&dealsHistogram.size()>0)
			setDealAdapter(dealsHistogram);
		if(mergedAdapter.getCount()==0||mergedAdapter.getCount()<0){
			listView.setVisibility(View.GONE);
			no_filters.setVisibility(View.VISIBLE);
		}
		else{
		listView.setVisibility(View.VISIBLE);
		no_filters.setVisibility(View.GONE);
		listView.setAdapter(mergedAdapter);}
		// Hides the progress bar in both outcomes.
		toggleVisibility(true, true);
	}

	private void setDealAdapter(ArrayList<Deal> dealsHistogram)
	{
		ArrayList<Deal> dealList = new ArrayList<Deal>();
		// Marks each deal selected when it matches the current query filter; the returned flag is
		// not needed here.
		restoreState(dealsHistogram,"o");
		dealList.addAll(dealsHistogram);
		dealsFilterAdapter = new DealsFilterAdapter(activityContext, dealList);
		// A freshly inflated spacer view precedes the deal rows.
		mergedAdapter.addView(LayoutInflater.from(activityContext).inflate(R.layout.empty_view, null));
		mergedAdapter.addAdapter(dealsFilterAdapter);
	}

	private void setDiscountAdapter(ArrayList<Discount> discountHistogram){
		// Discounts with id 100 or 101 go to a separate multi-select section; every other discount
		// shares a single-choice section headed by a synthetic entry.
		discountList = new ArrayList<Discount>();
		ArrayList<Discount> newDiscountList = new ArrayList<Discount>();
		Discount dummyObject = new Discount();
		dummyObject.setName(getString(R.string.txt_regular_and_sale_item));
		dummyObject.setId(-1);
		// The synthetic entry starts selected only when no returned discount matches the query.
		// Example: if one discount matches, restoreState returns true, so this row starts
		// unselected.
		dummyObject.setSelected(!restoreState(discountHistogram, "d"));
		
		discountList.add(dummyObject);
		for(Discount discount:discountHistogram){
			if(String.valueOf(discount.getId()).equals("100")||String.valueOf(discount.getId()).equals("101")){
				newDiscountList.add(discount);
			}else{
				discountList.add(discount);
			}
		}
		discountAdapter = new DiscountFilterAdapter(activityContext,discountList);
		newDiscountAdapter = new NewDiscountFilterAdapter(activityContext, newDiscountList);
		// Section order is single-choice discounts, shared spacer, then the id 100/101 discounts.
		mergedAdapter.addAdapter(discountAdapter);
		mergedAdapter.addView(dummyView);
		mergedAdapter.addAdapter(newDiscountAdapter);
	}

	private void updateQueryForDiscount(ArrayList<String> list,String option)
	{
		List<String> filterList = productQuery.getFilter(); 
		for (String string : filterList)
		{
			if(string.startsWith(option))
				productQuery.getFilter().remove(string);
		}
		filterList.addAll(list);
	}

	/**
	 * Sets each item's selected flag from the query filter, treating compareTo == 1 as a match,
	 * and reports whether any matched. Items change in place, so the caller's list carries the
	 * flags into its adapter.
	 */
	private <U extends SearchFilter> boolean restoreState(List<U> responseHistogram, String option){
		boolean isPresent = false;
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < responseHistogram.size(); i++)
		{
			SearchFilter temp = responseHistogram.get(i);
			if (temp.compareTo(productQuery.getFilter()) == 1)
			{
				isPresent = true;
				list.add(temp.getFilterId());
				temp.setSelected(true);
			}
			else
			{
				temp.setSelected(false);
			}
		}
		return isPresent;
	}

	private void toggleVisibility(boolean isVisible, boolean hide)
	{
		// true hides the progress bar, false shows it.
		progressBar.setVisibility(isVisible ? ProgressBar.GONE : ProgressBar.VISIBLE);

	}

	/**
	 * Takes the item's filter id out of the query and the session list, then republishes the
	 * filter state.
	 */
	private <U extends SearchFilter> void removeFromSelectedList(U d){
		if(notifyUser)
			productQuery.removeFilter(d.getFilterId());
		else{
			productQuery.getFilter().remove(d.getFilterId());
		}
		FilterOptionsFragment.sessionDataList.remove(d.getFilterId());
		checkAvailableInQueryFilter();
	}

	private <U extends SearchFilter> void addToSelectionList(U d){
		if(notifyUser)
			productQuery.withFilter(d.getFilterId());
		else{
			// The direct path checks contains first so the id is not added twice.
			if(!productQuery.getFilter().contains(d.getFilterId()))
				productQuery.getFilter().add(d.getFilterId());
		}
		FilterOptionsFragment.sessionDataList.add(d.getFilterId());
		checkAvailableInQueryFilter();
	}
	/**
	 * Api call to get discount and deals
	 */
	private void callApi()
	{
		// Detaches the old adapter and shows the progress bar while the request runs; the result
		// arrives in onResponse.
		this.listView.setAdapter(null);
		toggleVisibility(false, true);
		ProductQuery query = ProductQuery.getInstance();
		IFilterFacade handler = (IFilterFacade) iocContainer.getObject(IOCContainer.ObjectName.FILTER_SERVICE, TAG);
		handler.getProductsHistogram(query,FilterName.DISCOUNT);
	}

	@Override
	public void onUpdateFragment(){
		super.onUpdateFragment();
		// A fresh MergeAdapter keeps the reload from appending to the sections already shown.
		if(mergedAdapter!=null)
			mergedAdapter= new MergeAdapter();
		no_filters.setVisibility(View.GONE);
		callApi();
	}

	/**
	 * Any Boolean posted on the bus triggers a reload, whatever its value.
	 */
	@Subscribe public void updateFragment(Boolean update){
		onUpdateFragment();
	}

	/**
	 * Toggles one id 100/101 discount independently of the others, then re-marks its section
	 * active in the merged adapter.
	 */
	@Subscribe public void onNewDiscountItemClick(Discount item){
		boolean isSelected = item.isSelected();
		if (isSelected)
		{
			item.setSelected(false);
			removeFromSelectedList(item);
		}
		else
		{
			item.setSelected(true);
			addToSelectionList(item);
		}
		if(newDiscountAdapter!=null)
			mergedAdapter.setActive(newDiscountAdapter,true);
	}

	/**
	 * Same toggle for deals, with the deal section re-marked active afterwards.
	 */
	@Subscribe public void onDealItemClick(Deal deal){
		boolean isSelected = deal.isSelected();
		if (isSelected)
		{
			deal.setSelected(false);
			removeFromSelectedList(deal);
		}
		else
		{
			deal.setSelected(true);
			addToSelectionList(deal);
		}
		if(dealsFilterAdapter!=null)
			mergedAdapter.setActive(dealsFilterAdapter,true);
	}

	/**
	 * Single-choice handling for the regular discount section. Example: with rows [synthetic, A,
	 * B] and A selected, clicking B clears the synthetic row and A and removes A's id, then
	 * selects B and adds B's id.
	 */
	@Subscribe public void onDiscountItemClicked(DiscountItemClickEvent event){
		hideKeyboardfromFragment();
		int position = event.positionClicked;
		// Uses discountList from the last setDiscountAdapter; position indexes it directly, with 0
		// being the synthetic entry.
		Discount item= discountList.get(position);
		// Clears every other row so at most the clicked entry stays selected, and drops their
		// filter ids from the query and the session list.
		for(Discount discount:discountList){
			if(discount.getId()!=item.getId()){
			discount.setSelected(false);
			productQuery.getFilter().remove(discount.getFilterId());
			FilterOptionsFragment.sessionDataList.remove(discount.getFilterId());
			}
		}

		boolean isSelected = item.isSelected();
		if (isSelected)
		{
			item.setSelected(false);
			// Deselecting a real discount falls back to the synthetic entry; if the synthetic
			// entry itself was clicked, this reselects it, so a second click cannot turn it off.
			discountList.get(0).setSelected(true);
			if(position!=0)
				removeFromSelectedList(item);
			else{
				// The synthetic entry has no filter id, so an empty string goes to withFilter
				// instead before republishing the state.
				productQuery.withFilter("");
				checkAvailableInQueryFilter();
			}

		}
		else
		{
			item.setSelected(true);
			if(position!=0)
				addToSelectionList(item);
			else{
				productQuery.withFilter("");
				checkAvailableInQueryFilter();
			}
		}
		if(discountAdapter!=null)
			mergedAdapter.setActive(discountAdapter,true);
	}
	private void postEventonBus(boolean filterState)
	{
		FilterOptionUpdateEvent updateEvent = getFilterOptionUpdateEvent(filterState);
		BusProvider.getInstance().post(updateEvent);
	}
	/**
	 * Posts true if any query filter starts with "o" or "d", the prefixes restoreState is given
	 * for deals and discounts, otherwise false.
	 */
	private void checkAvailableInQueryFilter()
	{
		boolean variable = false;
		List<String> list = productQuery.getFilter();
		for (String string : list)
		{
			if (string.startsWith("o") || string.startsWith("d"))
			{
				variable = true;
				break;
			}
		}
		postEventonBus(variable);
	}
	/**
	 * Packs this fragment's index and the filter state into a new event.
	 */
	private FilterOptionUpdateEvent getFilterOptionUpdateEvent(boolean flag){
		FilterOptionUpdateEvent event = new FilterOptionUpdateEvent();
		event.position = index;
		event.filterState = flag;
		return event;

	}

}
