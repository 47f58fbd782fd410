/*
 * Lets the user walk down a category tree and open a product grid for a chosen level. Category
 * children are cached in a static map from parent category id to child categories, fetched once
 * through the category facade and rebuilt in onCallResponse. setView lists an "All <title>" row
 * followed by one row per child of the current department. Tapping a child that has children
 * drills down in place, pushing the current department on depList; onBackKeyPressed pops it back.
 * Tapping the "All" row or a leaf fills the shared ProductQuery and starts ProductGridActivity.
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
import com.ixletix.activity.BrowseActivity;
import com.ixletix.core.IOCContainer;
import com.ixletix.ui.productgrid.ProductGridActivity;
import com.ixletix.adapter.BrowseCategoryListRecyclerAdapter;
import com.ixletix.core.CoreUtils;
import com.ixletix.core.category.ICategoryFacade;
import com.ixletix.core.category.model.CategoryListResponse;
import com.ixletix.core.model.Category;
import com.ixletix.core.model.Department;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.helper.BusProvider;
import com.ixletix.helper.OnStackChangedListener;
import com.ixletix.helper.IxleTixUtils;
import com.ixletix.model.EntryItem;
import com.ixletix.model.Item;
import com.ixletix.model.SearchViewStateModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

public class BrowseCategoryFragment extends BaseFragment implements BrowseCategoryListRecyclerAdapter.ClickListener, BrowseActivity.OnBackPressListener {
	/**
	 * Static, so every instance shares it and it outlives this fragment; the fetch happens only
	 * while it is null.
	 */
	public static HashMap<String, ArrayList<Category>> map;
	/**
	 * Request tag for the facade call, checked again in onCallResponse.
	 */
	private final String TAG = "BrowseCategoryFragment";
	@BindView(R.id.progressBar) ProgressBar progressBar;
	@BindView(R.id.listRecyclerView) RecyclerView listRecyclerView;
	private ProductQuery productQuery;
	private Department department;
	private ArrayList<Item> dataList;
	private BrowseCategoryListRecyclerAdapter browseCategoryListRecyclerAdapter;
	private Unbinder unbinder;

	private OnStackChangedListener mStackChangedListener;
	/**
	 * Departments above the current one during in-place drill-down; onBackKeyPressed restores from
	 * it.
	 */
	private Stack<Department> depList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Made in onCreate rather than onCreateView, so the stack and rows survive view
		// re-creation.
		depList = new Stack<>();
		dataList = new ArrayList<>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_section_category_list, container, false);
		unbinder = ButterKnife.bind(this, rootView);
		browseCategoryListRecyclerAdapter = new BrowseCategoryListRecyclerAdapter(activityContext, dataList);
		listRecyclerView.setAdapter(browseCategoryListRecyclerAdapter);
		listRecyclerView.setItemAnimator(new DefaultItemAnimator());
		listRecyclerView.setLayoutManager(new LinearLayoutManager(activityContext));
		browseCategoryListRecyclerAdapter.setOnClickListener(this);
		iocContainer.publisher.registerResponseSubscribe(this);
		// Must run before calledAfterViewInjections, because setView reads department.
		setHeader(savedInstanceState);
		calledAfterViewInjections();
		return rootView;
	}

	private void setHeader(Bundle savedInstanceState) {
		// An already set department, such as one reached by drill-down, is kept instead of being
		// reset from the arguments.
		if (department != null) return;
		if (savedInstanceState != null) {
			department = savedInstanceState.getParcelable("department");
		} else {
			department = getArguments().getParcelable("department");
		}
		// The title always comes from the arguments, even when department was restored from saved
		// state.
		setActionBarTitle(getArguments().getString("title", ""));
	}

	@Override public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so that setHeader restores the current level after re-creation.
		outState.putParcelable("department", department);
	}

	private void calledAfterViewInjections() {
		productQuery = ProductQuery.getInstance();
		// While the cache is empty a fetch is started; otherwise the list is drawn at once from
		// the cache.
		if (map == null) {
			ICategoryFacade categoryFacade = (ICategoryFacade) iocContainer.getObject(IOCContainer.ObjectName.CATEGORY_SERVICE, TAG);
			categoryFacade.fetchCategory();
		} else {
			setView();
		}
	}

	@Override public void onCallResponse(Object response, String requestTag) {
		super.onCallResponse(response, requestTag);
		if (!requestTag.equals(TAG)) return;
		if (response != null && response instanceof CategoryListResponse) {
			CategoryListResponse categoryListResponse = (CategoryListResponse) response;
			if (categoryListResponse.getCategories() != null && categoryListResponse.getMetaData() != null) {
				Category category = categoryListResponse.getMetaData().getCategory();
				// The map is replaced only when the metadata has a category with an id, but
				// setView runs either way.
				if(category != null && category.getId() != null)
					map = CoreUtils.getParentIds(categoryListResponse.getCategories(), category.getId());
			}
			setView();
		}
	}

	@Override public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	private void setView() {
		if (dataList != null) {
			dataList.clear();
		} else {
			dataList = new ArrayList<>();
		}

		// A response can arrive after the fragment is detached, and getString needs it attached.
		if (isAdded()) {
			String title = department.getTitle();
			ArrayList<Category> listCategories = map != null ? map.get(department.getCategoryId()) : null;
			// A department without children leaves the list empty, though the progress bar is
			// still hidden below.
			if (listCategories != null && listCategories.size() > 0) {
				// With "All" as the txt_all text and title "Shoes", row 0 reads "All Shoes" with a
				// null id.
				String allBrand = getString(R.string.txt_all) + " " + title;
				EntryItem rowItem = new EntryItem(allBrand, false);
				rowItem.setId(null);
				dataList.add(rowItem);
				for (Category category : listCategories) {
					rowItem = new EntryItem(category.getShortName(), false);
					rowItem.setId(category.getId());
					dataList.add(rowItem);
				}
				browseCategoryListRecyclerAdapter.notifyDataSetChanged();
			}
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (department != null) {
			productQuery.withCategory(department.getCategoryId());
			productQuery.setTextSearch(null);
			SearchViewStateModel searchViewStateModel = new SearchViewStateModel();
			searchViewStateModel.visibility = true;
			// With "Search" as the txt_search text and title "Shoes", the hint is "Search in
			// Shoes".
			searchViewStateModel.queryHint = getString(R.string.txt_search) + " in " + department.getTitle();
			BusProvider.getInstance().post(searchViewStateModel);
		}
		CoreUtils.shoppingContext = "Browse";
		// Registered again here because onPause unregisters.
		iocContainer.publisher.registerResponseSubscribe(this);
		BusProvider.getInstance().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		iocContainer.publisher.unregisterResponseSubscribe(this);
		BusProvider.getInstance().unregister(this);
	}

	@Override public void itemClick(View v, int position) {
		// Position 0 is the "All" row, which opens the grid for the current department itself.
		if (position == 0) {
			callProductGridActivity(this.department, false);
		} else {
			EntryItem entryItem = (EntryItem) browseCategoryListRecyclerAdapter.getItem(position);
			if (entryItem == null) return;
			Department selectedDepartment = new Department();
			selectedDepartment.setTitle(entryItem.title);
			selectedDepartment.setCategoryId(entryItem.getId());

			if (this.map == null) {
				callProductGridActivity(selectedDepartment, true);
			}

			ArrayList<Category> listCategories = map.get(entryItem.getId());
			if (listCategories != null && listCategories.size() > 0) {
				// The current department is pushed before it is replaced, so a back press can
				// return to it. The redraw reuses the cached map.
				depList.push(department);
				department = selectedDepartment;
				if (mStackChangedListener != null)
					mStackChangedListener.addToStack();
				calledAfterViewInjections();
			} else {
				// A leaf opens the grid with hasNoChildNodes true.
				callProductGridActivity(selectedDepartment, true);
			}
		}
	}

	/**
	 * Makes the same choices as itemClick, but opens a new fragment instance for a child with
	 * children instead of redrawing in place. That instance gets no "title" argument, so its title
	 * is "".
	 */
	public void onItemClicked(int position) {
		if (position == 0) {
			callProductGridActivity(this.department, false);
		} else {
			EntryItem entryItem = (EntryItem) browseCategoryListRecyclerAdapter.getItem(position);
			if (entryItem == null) return;
			Department selectedDepartment = new Department();
			selectedDepartment.setTitle(entryItem.title);
			selectedDepartment.setCategoryId(entryItem.getId());

			if (this.map == null) {
				callProductGridActivity(selectedDepartment, true);
			}

			ArrayList<Category> listCategories = map.get(entryItem.getId());
			if (listCategories != null && listCategories.size() > 0) {
				Bundle bundle = new Bundle();
				bundle.putParcelable("department", selectedDepartment);

				BrowseCategoryFragment nextBrowseCategoryFragment = new BrowseCategoryFragment();
				nextBrowseCategoryFragment.setArguments(bundle);
				moveToNextBrowseCategory(nextBrowseCategoryFragment, R.id.content_frame);
			} else {
				callProductGridActivity(selectedDepartment, true);
			}
		}
	}

	public void moveToNextBrowseCategory(BrowseCategoryFragment nextBrowseCategoryFragment, int containerId) {
		switchFragment(nextBrowseCategoryFragment, true, containerId, true);
	}

	/**
	 * hasNoDepartments is sent as "hasNoChildNodes": false from the "All" row, true from a leaf.
	 */
	private void callProductGridActivity(Department department, boolean hasNoDepartments) {
		// Filters on the shared query are cleared before the category is set, so earlier filters
		// do not apply.
		productQuery.clearFilters();
		// Setting category id
		productQuery.withCategory(department.getCategoryId());
		Intent productGridActivityIntent = new Intent(activityContext, ProductGridActivity.class);
		String categoryName = department.getTitle();

		Tracker mTracker = ((ApplicationClass) getActivity().getApplication()).getTracker();
		String eventCategory = "Department";
		String action = "Department Category";
		String label = "Department Category Click - " + categoryName;
		mTracker.send(new HitBuilders.EventBuilder()
				.setCategory(eventCategory)
				.setAction(action)
				.setLabel(label)
				.build()
		);

		productGridActivityIntent.putExtra("department", (Parcelable) department);
		productGridActivityIntent.putExtra("hasNoChildNodes", hasNoDepartments);
		productGridActivityIntent.putExtra("title", categoryName);
		productGridActivityIntent.putExtra("isSalesAlert", true);
		startActivity(productGridActivityIntent);
	}

	@Override
	public void onDestroy() {
		unbinder.unbind();
		super.onDestroy();
	}

	public void setOnStackChangedListener(OnStackChangedListener listener) {
		mStackChangedListener = listener;
	}

	@Override
	public void onBackKeyPressed() {
		// Expects a prior drill-down push; on an empty stack, Stack.pop throws
		// EmptyStackException.
		department = depList.pop();
		calledAfterViewInjections();
	}
}
