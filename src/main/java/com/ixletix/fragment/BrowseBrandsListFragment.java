/*
 * Shows the brands of one department as a searchable list and opens a product grid for the brand
 * the user taps. onCreateView binds the views, reads the department from the arguments, subscribes
 * to responses and asks the brand facade for brands under this fragment's tag. onCallResponse
 * accepts only responses with that tag, then rebuilds dataList from the brand histogram. Typing in
 * the search view narrows the list through filter, which also stores its result in filtered.
 * itemClick reads tapped positions from filtered once a search has run, fills the shared
 * ProductQuery and starts ProductGridActivity.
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
import com.ixletix.core.brand.IBrandFacade;
import com.ixletix.core.model.Brand;
import com.ixletix.core.model.Department;
import com.ixletix.core.model.ProductHistogramResponse;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.core.model.SearchFilter;
import com.ixletix.helper.CallbackInterface;
import com.ixletix.model.EntryItem;
import com.ixletix.model.Item;
import com.ixletix.widget.FastScroller;

import java.util.ArrayList;

public class BrowseBrandsListFragment extends BaseFragment implements ListRecyclerAdapter.ClickListener {

	/**
	 * Full, unfiltered rows; the adapter is built over this list and it is cleared and refilled on
	 * each brand response.
	 */
	private ArrayList<EntryItem> dataList;
	private ListRecyclerAdapter listRecyclerAdapter;
	private ProductHistogramResponse productHistogramResponse;
	private CallbackInterface callbackInterface;
	private boolean isBrand;
	private Department department;
	private Unbinder unbinder;
	public SearchView.OnQueryTextListener textListener;
	/**
	 * Null until the first search text change, then the latest filter result; itemClick uses it to
	 * map positions.
	 */
	private ArrayList<EntryItem> filtered;

	@BindView(R.id.progressBar) ProgressBar progressBar;
	@BindView(R.id.listRecyclerView) RecyclerView listRecyclerView;
	@BindView(R.id.fastScroller) FastScroller fastScroller;

	/**
	 * Request tag passed to the facade and checked in onCallResponse, so responses for other
	 * subscribers are ignored.
	 */
	private String tag = "BrowseBrandsListFragment";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement CallbackInterface, otherwise this cast throws
		// ClassCastException.
		callbackInterface = (CallbackInterface) activity;
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_section_list, container, false);
		// The @BindView fields are null until this bind, so the adapter and scroller setup must
		// come after it.
		unbinder = ButterKnife.bind(this, rootView);
		dataList = new ArrayList<>();

		listRecyclerAdapter = new ListRecyclerAdapter(activityContext, dataList);
		listRecyclerAdapter.setItemClickListener(this);
		listRecyclerView.setAdapter(listRecyclerAdapter);
		listRecyclerView.setItemAnimator(new DefaultItemAnimator());
		listRecyclerView.setLayoutManager(new LinearLayoutManager(activityContext));

		fastScroller.setRecyclerView(listRecyclerView);
		// Arguments must be present and hold a "department" parcelable, because loadBrands and
		// itemClick dereference department.
		isBrand = getArguments().getBoolean("isBrand", false);
		department = getArguments().getParcelable("department");
		setActionBarTitle(getArguments().getString("title", ""));
		// Subscribing before loadBrandData is what lets the brand response reach onCallResponse.
		iocContainer.publisher.registerResponseSubscribe(this);

		textListener = new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextChange(String newText) {
				if (listRecyclerAdapter != null) {
					// Each change filters the full dataList rather than the last result, so
					// deleting characters widens the match again.
					ArrayList<EntryItem> filteredList = filter(dataList, newText);
					listRecyclerAdapter.setList(filteredList);
					listRecyclerAdapter.notifyDataSetChanged();
					// Positions have changed, so the list returns to the top.
					listRecyclerView.scrollToPosition(0);
				}
				return false;
			}

			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}
		};

		// Runs last so that department, the adapter and the listener are all set before the
		// request goes out.
		loadBrandData();
		return rootView;
	}

	public void loadBrandData() {
		loadBrands();
	}

	private void setView() {
		setViewForBrand();

		// The view can be unbound by the time a response arrives, leaving progressBar null.
		if (progressBar != null)
			progressBar.setVisibility(View.GONE);
	}

	private void setViewForBrand(){
		// Cleared first so repeated responses do not duplicate rows.
		dataList.clear();
		ArrayList<Brand> list = productHistogramResponse.getBrandHistogram();
		if (list != null) {
			prepareData(list);
			listRecyclerAdapter.animateTo(dataList);
		}
	}

	/**
	 * Appends one row per filter, using its name as title and its filter id as row id; it does not
	 * clear, so callers clear beforehand. Three brands give three rows appended.
	 */
	public void prepareData(ArrayList<? extends SearchFilter> filters){
		int size = filters.size();
		if(size > 0) {
			for (int i = 0; i < size; i++) {
				SearchFilter filter = filters.get(i);
				EntryItem rowItem = new EntryItem(filter.getName(), false);
				rowItem.setId(filter.getFilterId());
				dataList.add(rowItem);
			}
		}
	}

	@Override public void onPause() {
		super.onPause();
		iocContainer.publisher.unregisterResponseSubscribe(this);
	}

	private void loadBrands() {
		// Replaces the title that onCreateView set from the arguments.
		callbackInterface.setActionBarTitle("Brand");
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		// The tag given here is the one the response carries back to onCallResponse.
		IBrandFacade brandFacade = (IBrandFacade) iocContainer.getObject(IOCContainer.ObjectName.BRAND_SERVICE, tag);
		brandFacade.getBrands(department.getCategoryId());
	}


	@Override public void onCallResponse(Object response, String requestTag) {
		super.onCallResponse(response, requestTag);
		//parse only the required tags
		if (!requestTag.equals(tag)) return;
		// Any other response type under this tag is ignored.
		if (response instanceof ProductHistogramResponse) {
			productHistogramResponse = (ProductHistogramResponse) response;
			setView();
		}
	}

	/**
	 * Clears filters on the shared ProductQuery so an earlier selection does not carry into the
	 * next grid.
	 */
	protected void clearPreviousFilter(ProductQuery productQuery) {
		productQuery.clearFilters();
	}

	@Override public void onDestroy() {
		unbinder.unbind();
		callbackInterface = null;
		super.onDestroy();
	}

	@Override public void itemClick(View view, int position) {
		Item oItem;
		ProductQuery productQuery = ProductQuery.getInstance();
		// When the position falls outside the list being shown, an analytics "Error" event is sent
		// and nothing opens.
		if ((filtered != null && position >= filtered.size()) || dataList == null || position >= dataList.size()) {
			Tracker mTracker = ((ApplicationClass) getActivity().getApplication()).getTracker();

			String department = isBrand ? "Department Brand" : "Department Store";
			mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Error")
					.setAction(department)
					.setLabel("Department Array Problem Brands Fragment")
					.build());

		} else {
			// After a search, adapter positions index filtered, not dataList: with rows Acme and
			// Zeta and query "ze", position 0 is Zeta.
			oItem = filtered == null ? dataList.get(position) : filtered.get(position);
			if (!oItem.isSection()) {
				EntryItem rItem = (EntryItem) oItem;
				String title;
				Intent it = new Intent(activityContext, ProductGridActivity.class);
				clearPreviousFilter(productQuery);
				// Setting category id
				productQuery.setCategoryId(department.getCategoryId());
				// A row without an id carries no filter, so the grid opens for the whole
				// department with both flags false.
				if (oItem.getId() != null) {
					productQuery.withFilter(rItem.getId());
					// For example, brand "Acme" in department "Shoes" gives "Acme Shoes".
					title = rItem.title + " " + department.getTitle();
					it.putExtra("isBrand", isBrand);
					it.putExtra("isStore", !isBrand);
				} else {
					title = department.getTitle();
					it.putExtra("isBrand", false);
					it.putExtra("isStore", false);
				}
				Tracker mTracker = ((ApplicationClass) getActivity().getApplication()).getTracker();
				String eventCategory = "Department";
				String action = isBrand ? "Department Brand" : "Department Store";
				mTracker.send(new HitBuilders.EventBuilder()
						.setCategory(eventCategory)
						.setAction(action)
						.setLabel(action + " Click - " + title)
						.build());
				it.putExtra("department", (Parcelable) department);
				it.putExtra("title", title);
				if (rItem.getId() != null) {
					// String.replace removes every "b" in the id, so "b123" becomes "123".
					it.putExtra("brandId", rItem.getId().replace("b", ""));
				}
				it.putExtra("isSalesAlert", true);
				startActivity(it);
			}
		}
	}

	/**
	 * Case-insensitive substring match over titles; an empty query matches every row, so filtered
	 * then holds all of them.
	 */
	private ArrayList<EntryItem> filter(ArrayList<EntryItem> models, String query) {
		query = query.toLowerCase();

		filtered = new ArrayList<>();
		for (EntryItem model : models) {
			final String text = model.title.toLowerCase();
			if (text.contains(query)) {
				filtered.add(model);
			}
		}
		return filtered;
	}

}
