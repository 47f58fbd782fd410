/*
 * Runs a filter refine screen whose working selection lives in FilterOptionsFragment's static
 * session list, category and keyword, while the last applied selection is kept in this class's
 * static lastSession fields so it outlives the activity. On apply, the working values are copied
 * into the lastSession fields and the result is returned. On back, any difference triggers a
 * confirmation dialog that can restore them. While resumed, the activity observes the shared
 * ProductQuery; each change requests a fresh count, and the tagged response updates the subtitle.
 * Bus events switch the right-panel fragment and enable or disable the clear button.
 */
package com.ixletix;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ixletix.core.CoreUtills;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.favourite.IFavoriteFacade;
import com.ixletix.core.favourite.model.FavoriteNewResponse;
import com.ixletix.core.filter.IFilterFacade;
import com.ixletix.core.filter.model.ProductCountMetadata;
import com.ixletix.core.model.PageRequest;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.core.product.model.ProductSearchResponse;
import com.ixletix.fragment.BaseFragment;
import com.ixletix.fragment.FilterOptionsFragment;
import com.ixletix.helper.BusProvider;
import com.ixletix.helper.ConfirmationDialog;
import com.ixletix.helper.Utils;
import com.ixletix.model.FilterOption;
import com.ixletix.widget.RoboFontCheckBox;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

public class RefineActivity extends BaseActivity implements ConfirmationDialog.ButtonClickListener, Observer {

	/**
	 * The last applied selection, shared by every instance; it is read in
	 * calledAfterViewInjections and isChangeFilter and written in setResultAndFinish.
	 */
	public static ArrayList<String> lastSessionData;
	public static String lastSessionCategory;
	public static String lastSessionKeyword;

	private String singularProduct;
	private String pluralProducts;

	@InjectView(R.id.clearFilters) RoboFontCheckBox clearFilters;
	@InjectView(R.id.applyFilters) RoboFontCheckBox applyFilters;

	public ProductQuery productQuery;
	/**
	 * Starts at -1 so the first addFragment call, which passes -2, always adds the options
	 * fragment.
	 */
	private int currentPos = -1;

	/**
	 * Tags each service request and filters responses in onResponse, so only this screen's replies
	 * update the subtitle.
	 */
	public final String TAG = RefineActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refine);
		ButterKnife.inject(this);
		calledAfterViewInjections();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registrations here are undone in onPause, so no query, bus or response callbacks arrive
		// while the activity is not resumed.
		IOCContainer.getInstance().publisher.registerResponseSubscribe(this);
		BusProvider.getInstance().register(this);
		productQuery.addObserver(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		IOCContainer.getInstance().publisher.unregisterResponseSubscribe(this);
		BusProvider.getInstance().unregister(this);
		productQuery.deleteObserver(this);
	}

	/**
	 * Method to initialize ui elements and setting the operation .
	 */
	public void calledAfterViewInjections() {
		productQuery = ProductQuery.getInstance();
		enableActionBarasUpIndicator(false);
		setActionBarTitle(getResources().getString(R.string.txt_refine));

		// Both strings must be loaded before the first setActionBarSubTitle call, which formats
		// the count with them.
		singularProduct = getString(R.string.product);
		pluralProducts = getString(R.string.products);
		setActionBarSubTitle(getIntent().getIntExtra("products", 0));
		int total = getIntent().getIntExtra("productCount", 0);
		// This second call overwrites the subtitle, so the productCount extra is what shows.
		setActionBarSubTitle(total);

		if (lastSessionData != null) {
			// The list is copied, so edits in the fragment do not change the applied list. When
			// lastSessionData is null, the fragment keeps whatever list it already had.
			FilterOptionsFragment.sessionDataList = new ArrayList<String>(lastSessionData);
		}
		FilterOptionsFragment.sessionCategory = lastSessionCategory;
		FilterOptionsFragment.sessionKeyword = lastSessionKeyword;
		// Clear is enabled when any of the three applied values is set: a non-empty list, a
		// category or a keyword.
		if (lastSessionData == null || lastSessionData.size() == 0) {
			if (lastSessionCategory != null
					|| lastSessionKeyword != null) {
				clearFilters.setEnabled(true);
			} else {
				clearFilters.setEnabled(false);
			}
		} else {
			clearFilters.setEnabled(true);
		}
		addFragment(-2, R.id.leftPanel);
	}

	/**
	 * Method for switching between fragments on click of the list items
	 * 
	 * @param pos
	 *            position of the selected filter option
	 */
	@Subscribe
	public void switchFragment(Integer pos) {
		if (currentPos != pos) {
			// pos indexes the fragment's option list. For favorites, some tags are remapped; for
			// example, tag 2 becomes 8. Unlisted tags pass through unchanged.
			int fragTag = FilterOptionsFragment.filterOptionList.get(pos).getFragmentTag();
			if (getIntent() != null && getIntent().getBooleanExtra("isFavorite", false)) {
				// favorites use their own variants of the filter fragments
				switch (fragTag) {
					case 1:
						fragTag = 4;
						break;
	
					case 2:
						fragTag = 8;
						break;
	
					case 3:
						fragTag = 5;
						break;
	
					case 10:
						fragTag = 6;
						break;
	
					case 12:
						fragTag = 7;
						break;
	
					default:
						break;
	
				}
			}
			switchtoFragment(fragTag, false, R.id.rightPanel, false);
		}
	}

	/**
	 * Method for adding the first fragment in the activity .
	 * 
	 * @param pos
	 *            position of the fragment
	 * @param layoutId
	 *            container the fragment is placed in
	 */
	public void addFragment(int pos, int layoutId) {
		if (currentPos != pos) {
			currentPos = pos;
			Bundle args = new Bundle();
			
			// pass the launch flags on to the filter options fragment
			args.putBoolean("isSection", getIntent().getBooleanExtra("isSection", false));
			args.putBoolean("hasNoChildNodes", getIntent().getBooleanExtra("hasNoChildNodes", false));
			args.putBoolean("isBrand", getIntent().getBooleanExtra("isBrand", false));
			args.putBoolean("isStore", getIntent().getBooleanExtra("isStore", false));
			args.putBoolean("isShop", getIntent().getBooleanExtra("isShop", false));
			args.putBoolean("isColorFilterVisible", getIntent().getBooleanExtra("isColorFilterVisible", false));
			args.putBoolean("isSizeFilterVisible", getIntent().getBooleanExtra("isSizeFilterVisible", false));
			// getExtras() is dereferenced directly, so the launching intent must carry extras.
			args.putParcelable("department", getIntent().getExtras().getParcelable("department"));
			args.putBoolean("isFavorite", getIntent().getBooleanExtra("isFavorite", false));
			BaseFragment fragment = new FilterOptionsFragment();
			fragment.setArguments(args);
			switchFragment(fragment, false, layoutId, false);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			// Home finishes without the change check that onBackPressed makes and without setting
			// a result.
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void setActionBarTitle(String message) {
		actionBar.setTitle(message);
	}

	@OnClick(R.id.applyFilters)
	public void onFilterApplyButtonClicked() {
		setResultAndFinish();
	}

	private void setResultAndFinish() {
		int no_of_filters_applied = calculateAppliedFilterSize();
		boolean isChangesInFilter = isChangeFilter();
		Intent callBackIntent = new Intent();
		// number_of_changes carries the boolean from isChangeFilter, and number_of_filters carries
		// the query's change count.
		callBackIntent.putExtra("number_of_changes", isChangesInFilter);
		callBackIntent.putExtra("number_of_filters", no_of_filters_applied);
		setResult(RESULT_OK, callBackIntent);
		// store the current data in session
		lastSessionData = FilterOptionsFragment.sessionDataList;
		lastSessionCategory = FilterOptionsFragment.sessionCategory;
		lastSessionKeyword = FilterOptionsFragment.sessionKeyword;
		this.finish();
	}

	private boolean isChangeFilter() {
		// Category and keyword are compared with ==, by reference. When either differs, or the
		// applied list is null while the working list is not empty, the result is true.
		if (lastSessionCategory == FilterOptionsFragment.sessionCategory
				&& lastSessionKeyword == FilterOptionsFragment.sessionKeyword
				&& (lastSessionData != null || FilterOptionsFragment.sessionDataList.size() == 0)) {
			if (FilterOptionsFragment.sessionDataList.size() != 0) {
				if (FilterOptionsFragment.sessionDataList.size() != lastSessionData.size()) {
					return true;
				}
				// Order does not matter: applied [a,b] against working [b,a] gives equal sizes and
				// a match for each, so false. Against [a,c], b has no match, so true.
				for (String lastSessionDataString : lastSessionData) {
					boolean isMatchFound = false;
					for (String currentSessionDataList : FilterOptionsFragment.sessionDataList) {
						if (currentSessionDataList.equals(lastSessionDataString)) {
							isMatchFound = true;
							break;
						}
					}
					if (!isMatchFound) {
						return true;
					}
				}
			} else if (lastSessionData != null && lastSessionData.size() != 0) {
				// An empty working list against a non-empty applied list counts as a change only
				// while clear is disabled, as it is after onClearFilterClicked.
				return !clearFilters.isEnabled();
			}
		} else {
			return true;
		}
		return false;
	}

	@OnClick(R.id.clearFilters)
	public void onClearFilterClicked() {
		// Empties the working selection, rolls the shared query back and posts Boolean true on the
		// bus for its subscribers.
		clearFilters.setEnabled(false);
		FilterOptionsFragment.sessionDataList = new ArrayList<String>();
		FilterOptionsFragment.sessionCategory = null;
		FilterOptionsFragment.sessionKeyword = null;
		productQuery.rollBack();
		CoreUtills.testFilterArrayList.clear();
		BusProvider.getInstance().post(true);
	}

	@Override
	public void setActionBarSubTitle(int count) {
		super.setActionBarSubTitle(count);
		if (getActionBar() != null) {
			getActionBar().setSubtitle(Utils.capNumber(count, singularProduct, pluralProducts));
		}
	}

	private int calculateAppliedFilterSize() {
		return productQuery.noOfChangesDone();
	}

	private void restorePreviousFilterState() {
		// The cast requires getFilter to return a CopyOnWriteArrayList. The working session's
		// filters are removed from the query first.
		CopyOnWriteArrayList<String> filters = (CopyOnWriteArrayList<String>) productQuery.getFilter();
		for (Iterator<String> iterator = FilterOptionsFragment.sessionDataList.iterator(); iterator.hasNext();) {
			String string = iterator.next();
			filters.remove(string);
		}
		FilterOptionsFragment.sessionDataList = new ArrayList<String>();
		if (lastSessionData != null) {
			for (Iterator<String> iterator = lastSessionData.iterator(); iterator.hasNext();) {
				String string = iterator.next();
				// The applied filters are added back without duplicates; then the working list,
				// keyword and category are reset to the applied values.
				if (!filters.contains(string)) {
					filters.add(string);
				}
			}
			FilterOptionsFragment.sessionDataList.addAll(lastSessionData);
		}
		productQuery.setSearchText(lastSessionKeyword);
		productQuery.setCategoryId(lastSessionCategory);
		FilterOptionsFragment.sessionCategory = lastSessionCategory;
		FilterOptionsFragment.sessionKeyword = lastSessionKeyword;
		// Finishing through setResultAndFinish rewrites the lastSession fields with the restored
		// values and returns RESULT_OK.
		setResultAndFinish();
	}

	private void showAlertDialog() {
		ConfirmationDialog alertFragment = ConfirmationDialog.newInstance(getString(R.string.filter_changed_confirmation_msg));
		alertFragment.setOkButtonListener(this);
		FragmentManager fm = getFragmentManager();
		alertFragment.show(fm, "fragment_alert");
	}

	@Override
	public void onButtonClicked(int which) {
		switch (which) {
			// Only the positive button restores and closes; any other button leaves the screen
			// open with the current edits.
			case DialogInterface.BUTTON_POSITIVE:
				restorePreviousFilterState();
				break;
		}
	}

	@Override
	public void onBackPressed() {
		if (isChangeFilter()) {
			showAlertDialog();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onResponse(Object object, String TAG) {
		// Each of the three response types supplies its metadata total to the subtitle; other
		// objects are ignored.
		if (TAG.equals(RefineActivity.this.TAG)) {
			if (object instanceof ProductSearchResponse) {
				ProductSearchResponse productResp = (ProductSearchResponse) object;
				setActionBarSubTitle(productResp.getMetadata().getTotal());
			} else if(object instanceof ProductCountMetadata){
				ProductCountMetadata productCount = (ProductCountMetadata) object;
				setActionBarSubTitle(productCount.getMetadata().getTotal());
			} else if(object instanceof FavoriteNewResponse){
				FavoriteNewResponse resultListResponse = (FavoriteNewResponse) object;
				setActionBarSubTitle(resultListResponse.getMetadata().getTotal());
			}
		}

	}

	/*
	 * requests an updated product count whenever the query changes
	 */
	@Override
	public void update(Observable observable, Object data) {
		IOCContainer container = IOCContainer.getInstance();
		// Without the favorites flag, the filter service counts products for the query. With the
		// flag, the favorites service fetches the first page, 36 items at offset 0. Both requests
		// pass TAG, so their replies reach onResponse.
		if(getIntent() != null && !getIntent().getBooleanExtra("isFavorite", false)){
			IFilterFacade filterFacade = (IFilterFacade) container.getObject(IOCContainer.ObjectName.FILTER_SERVICE,TAG);
			filterFacade.getProductCount(productQuery);
		} else {
			IFavoriteFacade favoriteNewFacade = (IFavoriteFacade) container.getObject(IOCContainer.ObjectName.NEW_FAVORITE_SERVICE, TAG);
			favoriteNewFacade.getFavorites(new PageRequest(36).withOffset(0),productQuery);
		}

	}

	@Subscribe
	public void onEvent(ArrayList<FilterOption> filterOptionList) {
		boolean isEnable = false;
		// Clear is enabled if any option reports a change; an empty list disables it.
		for (FilterOption filter : filterOptionList) {
			if (filter.isChanged()) {
				isEnable = true;
			}
		}
		clearFilters.setEnabled(isEnable);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
