/*
 * Shows sales alerts in a pull-to-refresh grid: a synthetic first row summing up individual
 * product alerts, then saved query alerts loaded page by page. Each load runs in two steps through
 * the sales-alerts facade. A product-alert sync returns a ProductAlertsResponse, which builds or
 * replaces row 0 and then starts a query-alert sync. That sync's QueryAlertsResponse appends rows
 * and advances pageRequest, and both responses arrive in onResponse under this fragment's TAG. An
 * edit button in the options menu toggles a bottom panel and selection mode; selected rows gather
 * in removeList and are deleted through the facade.
 */
package com.ixletix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ixletix.ProductGridActivity;
import com.ixletix.ProductSalesAlertsActivity;
import com.ixletix.R;
import com.ixletix.adapter.QueryAlertsListAdapter;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.filter.FilterName;
import com.ixletix.core.model.Filter;
import com.ixletix.core.model.PageRequest;
import com.ixletix.core.model.ProductAlert;
import com.ixletix.core.model.ProductAlertsResponse;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.core.model.Query;
import com.ixletix.core.model.QueryAlerts;
import com.ixletix.core.model.QueryAlertsResponse;
import com.ixletix.core.sales.ISalesAlertsFacade;
import com.ixletix.helper.AnimationUtils;
import com.ixletix.helper.CallbackInterface;
import com.ixletix.helper.ScrollListener;
import com.ixletix.helper.Utils;
import com.ixletix.widget.RoboFontTextView;

import java.util.ArrayList;

public class SalesAlertsListFragment extends BaseFragment implements ScrollListener {
	private final String TAG = SalesAlertsListFragment.class.getSimpleName();
	private CallbackInterface callbackInterface;
	private PullToRefreshGridView salesAlertListView;
	private View bottomPanel;
	private Button btn_deletAlerts;
	private QueryAlertsListAdapter queryAlertsListAdapter;
	/**
	 * Next page to fetch. It is null after a response without metadata, and every fetch path
	 * checks it for null.
	 */
	private PageRequest pageRequest;
	ArrayList<QueryAlerts> queryAlertsList;
	/**
	 * Rows picked for deletion in edit mode. addToRemoveList creates it on first use and
	 * animatePanel sets it back to null when the panel closes, so callers check for null.
	 */
	ArrayList<QueryAlerts> removeList;
	private RoboFontTextView zeroProduct;
	/**
	 * The synthetic row 0 for individual product alerts. Clicks and replacements recognize that
	 * row by reference comparison, not equals.
	 */
	private QueryAlerts individualAlerts;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity does not implement
		// CallbackInterface.
		callbackInterface = (CallbackInterface) activity;
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_sales_alerts, container, false);
		salesAlertListView = (PullToRefreshGridView) layout.findViewById(R.id.listView);
		bottomPanel =  layout.findViewById(R.id.bottomPanel);
		btn_deletAlerts = (Button) layout.findViewById(R.id.btn_deletAlerts);
		zeroProduct = (RoboFontTextView) layout.findViewById(R.id.zeroProduct); 
		
		// initView must run before the adapter is built, so that the adapter holds the same list
		// object that later code fills and clears.
		initView();
		queryAlertsListAdapter = new QueryAlertsListAdapter(getActivity(), queryAlertsList);
		salesAlertListView.setAdapter(queryAlertsListAdapter);
		salesAlertListView.setOnItemClickListener(onItemClickListener);

		btn_deletAlerts.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteAlerts();
			}
		});

		setPullToRefreshCallBack();

		return layout;
	}

	private void initView() {
		queryAlertsList = new ArrayList<QueryAlerts>();
		// Page size 50 at offset 0; resetView rebuilds the same first request.
		pageRequest = new PageRequest(50).withOffset(0);
	}

	private void setPullToRefreshCallBack() {
		salesAlertListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Pull-down restarts from page one; onResponse ends the refresh animation when the
				// answer arrives.
				callbackInterface.changeVisibilityofProgressBar(true);
				resetView();
			}

			// Pull-up does nothing; further pages load through onScrollPositionChanged.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

			}
		});
	}

	private void resetView() {
		queryAlertsList.clear();
		if (removeList != null) {
			removeList.clear();
		}
		queryAlertsListAdapter.notifyDataSetChanged();
		ISalesAlertsFacade salesAlertsFacade = (ISalesAlertsFacade) iocContainer.getObject(IOCContainer.ObjectName.SALESALERT_SERVICE, TAG);
		salesAlertsFacade.clearQueryAlertCache();
		pageRequest = new PageRequest(50).withOffset(0);
		getProductSalesAlerts();
	}

	private void deleteAlerts() {
		if (removeList != null) {
			ISalesAlertsFacade salesAlertsFacade = (ISalesAlertsFacade) iocContainer.getObject(IOCContainer.ObjectName.SALESALERT_SERVICE, TAG);
			// Each selected alert is deleted by id through the facade and dropped from the visible
			// list; the list removal relies on the equals of QueryAlerts.
			for (QueryAlerts queryAlert : removeList) {
				salesAlertsFacade.deleteQueryAlerts(queryAlert.getId());
				queryAlertsList.remove(queryAlert);
			}
			removeList.clear();
			queryAlertsListAdapter.notifyDataSetChanged();
			if(isAdded()){
				// Rebuilding the menu checks the row count again, so the edit button disappears
				// once fewer than two rows remain.
				getActivity().invalidateOptionsMenu();
			}
		}

		// animatePanel toggles the panel. When the panel is open, it leaves edit mode and clears
		// selections.
		animatePanel();
	}
	
	public AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The individual alerts row opens the individual product alerts
			if(queryAlertsList.get(position) != individualAlerts){
					// In edit mode a tap toggles the row's selection instead of navigating.
					if (queryAlertsListAdapter.isEnableRadioButton()) {
						QueryAlerts queryAlerts = queryAlertsList.get(position);
						queryAlerts.setSelected(!queryAlerts.isSelected());
						queryAlertsListAdapter.notifyDataSetChanged();
						addToRemoveList(queryAlerts, queryAlerts.isSelected());
					} else {
						
						QueryAlerts queryAlerts = queryAlertsList.get(position);
						// The query goes into the shared ProductQuery singleton, not into the
						// intent; only the title is passed as an extra.
						setProductQuery(queryAlerts);
						Intent productGridIntent = new Intent(appContext, ProductGridActivity.class);
						productGridIntent.putExtra("title", queryAlerts.getTitle());
						startActivityForResult(productGridIntent,9999);
		
					}
				}else{
					// Tapping row 0 opens the individual product alerts screen.
					startActivity(new Intent(appContext, ProductSalesAlertsActivity.class));
				}
			
		}
	};

	private void setProductQuery(QueryAlerts queryAlerts) {
		ProductQuery productQuery = ProductQuery.getInstance();
		// Clearing first keeps filters from a previously opened alert out of this query.
		productQuery.clearFilters();
		Query query = queryAlerts.getQuery();
		if (query.getCategory() != null) {
			productQuery.setCategoryId(query.getCategory().getId());
		}
		ArrayList<Filter> filters = query.getFilters();
		if (filters != null) {
			for (Filter temp : filters) {
				FilterName[] filterNames = FilterName.values();
				// Each saved filter's type is matched case-insensitively against the FilterName
				// values. The first match adds its prefix plus the filter id, so prefix "b" with
				// id 12 gives "b12". Filters whose type matches no FilterName are dropped.
				for (FilterName f : filterNames) {
					if (temp.getType().equalsIgnoreCase(f.getFilterName())) {
						productQuery.withFilter(f.getFilterPrefix() + temp.getId());
						break;
					}
				}
			}
		}
		productQuery.withFilter("d0");
		productQuery.setSortingOrder(query.getSort());
	}

	private void addToRemoveList(QueryAlerts queryAlerts, boolean isSelected) {
		if (removeList == null) {
			removeList = new ArrayList<QueryAlerts>();
		}
		if (isSelected) {
			removeList.add(queryAlerts);
		} else {
			removeList.remove(queryAlerts);
		}
		
		// array[0] is a leading word, and array[1] and array[2] go to Utils.capNumber together
		// with the selection count.
		String[] array = getActivity().getResources().getStringArray(R.array.delete_btn_txt);
		btn_deletAlerts.setText(Utils.capNumber(removeList.size(),array[1],array[2]));
		// With no selection the button is disabled and shows the select-alerts prompt, replacing
		// the text set just above.
		if(removeList.size() <= 0){
			btn_deletAlerts.setEnabled(false);
			btn_deletAlerts.setBackgroundColor(getResources().getColor(R.color.black));
			btn_deletAlerts.setTextColor(getActivity().getResources().getColor(R.color.common_signin_btn_text_light));
			btn_deletAlerts.setText(getActivity().getResources().getString(R.string.txt_select_alerts));
		}else{
			btn_deletAlerts.setEnabled(true);
			btn_deletAlerts.setBackgroundColor(getResources().getColor(R.color.buy_btn_bg));
			btn_deletAlerts.setTextColor(getActivity().getResources().getColor(R.color.white));	
			// The enabled text is array[0] in upper case, a space, then capNumber's result built
			// from upper-case forms.
			btn_deletAlerts.setText(array[0].toUpperCase() + " ");
			btn_deletAlerts.append(Utils.capNumber(removeList.size(),array[1].toUpperCase(),array[2].toUpperCase()));
		
		}
	}

	private void createIndividualObject(ProductAlertsResponse alertsResponse) {
		// Nothing changes when the fragment is detached, when the response is null, or when the
		// total is zero. In the zero case any existing row 0 stays as it was.
		if(isAdded() && alertsResponse != null){
		int total = alertsResponse.getMetadata().getTotal();
		if(total > 0 ){
			String title = getActivity().getResources().getString(R.string.txt_individual_product_alerts);
			QueryAlerts temp = new QueryAlerts();
			temp.setTitle(title);
			temp.setTotalProducts(total);
			
			setDisplayImageUrl(alertsResponse, temp);
			
			// If row 0 is already the previous synthetic object, it is replaced in place, so
			// repeated loads from resume or scroll never stack copies. Otherwise the new row is
			// inserted at the front.
			if(queryAlertsList.size() != 0 && queryAlertsList.get(0) == individualAlerts){
			queryAlertsList.remove(0);
			queryAlertsList.add(0,temp);
			}else{
			queryAlertsList.add(0,temp);	
			}
			individualAlerts = temp;
		}
		}
	}

	private boolean setDisplayImageUrl(ProductAlertsResponse alertsResponse, QueryAlerts temp) {
		boolean isImageSet = false;
		// The image of the first product alert's product stands for the row; with no alerts the
		// image is cleared.
		if(alertsResponse != null && alertsResponse.getProductAlerts() != null && alertsResponse.getProductAlerts().size() != 0){
			if(alertsResponse.getProductAlerts().size() > 0){
				ProductAlert favorite = (ProductAlert) alertsResponse.getProductAlerts().get(0);
				if(favorite != null && favorite.getProduct() != null){
				temp.setImage(favorite.getProduct().getImage());
				isImageSet = true;
				}
			}
		}else{
			temp.setImage(null);
		}
		return isImageSet;
	}

	@Override
	public void onResume() {
		super.onResume();
		setHeader();
		// This requests whatever pageRequest holds, which after earlier loads is the next page,
		// not page one. Once it is null, nothing is fetched.
		if (pageRequest != null) {
			callbackInterface.changeVisibilityofProgressBar(true);
			getProductSalesAlerts();
		}
	}

	private void setHeader() {
		if (isAdded()) {
			// Expects arguments holding a "title" string; a null getArguments() would throw here.
			String title = getArguments().getString("title");
			callbackInterface.setActionBarTitle(title);
		}
	}

	private void getProductSalesAlerts() {
		if (pageRequest != null) {
			ISalesAlertsFacade salesAlertsFacade = (ISalesAlertsFacade) iocContainer.getObject(IOCContainer.ObjectName.SALESALERT_SERVICE, TAG);
			salesAlertsFacade.syncProductSaleAlerts(pageRequest);
		}
	}

	@Override
	public void onResponse(Object response, String tag) {
		super.onResponse(response, tag);
		// Only responses carrying this fragment's TAG, the tag given to the facade lookup, are
		// handled.
		if (tag.equals(TAG)) {
			salesAlertListView.onRefreshComplete();
			if(response instanceof ProductAlertsResponse){
				ProductAlertsResponse alertsResponse = (ProductAlertsResponse) response;
				createIndividualObject(alertsResponse);
				// The query-alert request is chained after the product-alert response, so row 0 is
				// settled before query rows are appended.
				getQueryAlertes();
			}else if (response instanceof QueryAlertsResponse) {
				// Progress indicators are hidden only after the second step of the load finishes.
				callbackInterface.changeVisibilityofProgressBar(false);
				toggleActionBarProgressBar(false);
				QueryAlertsResponse queryAlertsResponse = (QueryAlertsResponse) response;
				setUpView(queryAlertsResponse);
				if (isAdded()) {
					getActivity().invalidateOptionsMenu();
				}
			}
		}
	}

	private void setUpView(QueryAlertsResponse queryAlertsResponse) {
		queryAlertsListAdapter.setLoading(false);
		if (queryAlertsResponse != null && queryAlertsResponse.getQueryAlerts() != null) {
			for (QueryAlerts temp : queryAlertsResponse.getQueryAlerts()) {
				// contains uses equals, so alerts already shown from an earlier page or reload are
				// not added twice.
				if (!queryAlertsList.contains(temp)) {
					queryAlertsList.add(temp);
				}
			}
			// With at most row 0 present and an empty page, the empty label is shown only when the
			// list is empty and the method returns before pageRequest is updated, so it keeps its value.
			if(queryAlertsList.size() <= 1){
				if(queryAlertsResponse.getQueryAlerts().size() <= 0){
					zeroProduct.setVisibility(queryAlertsList.isEmpty() ? View.VISIBLE : View.GONE);
					queryAlertsListAdapter.notifyDataSetChanged();
					return;
				}else{
					zeroProduct.setVisibility(View.GONE);
				}
			}else{
				zeroProduct.setVisibility(View.GONE);
			}
			queryAlertsListAdapter.notifyDataSetChanged();

			// The next request comes from the metadata. Without metadata pageRequest becomes null
			// and paging stops.
			if (queryAlertsResponse.getMetadata() != null) {
				pageRequest = queryAlertsResponse.getMetadata().getNextPageRequest();
			} else {
				pageRequest = null;
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
		// The edit button appears only when the list holds two or more rows.
		if (isAdded() && queryAlertsList != null && queryAlertsList.size() > 1) {
			inflater.inflate(R.menu.favorite, menu);
			MenuItem item = menu.findItem(R.id.action_create);
			Button createBtn = (Button) item.getActionView().findViewById(R.id.logInBtn);
			createBtn.setText(getString(R.string.txt_edit).toUpperCase());
			createBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					animatePanel();
				}
			});
		}
	}
	

	private void animatePanel() {
		// A GONE panel means edit mode is off, and this call opens it with selection controls.
		// Otherwise it deselects every row, drops removeList, and restores the disabled delete
		// button.
		if (bottomPanel.getVisibility() == View.GONE) {
			queryAlertsListAdapter.setEnableRadioButton(true);
			AnimationUtils.enteryAnimation(activityContext, bottomPanel, R.anim.slide_in_from_bottom);
		} else {
			for (QueryAlerts queryAlerts : queryAlertsList) {
				queryAlerts.setSelected(false);
			}
			queryAlertsListAdapter.setEnableRadioButton(false);
			AnimationUtils.exitAnimation(getActivity(), bottomPanel, R.anim.slide_out_to_bottom);
			removeList = null;
			btn_deletAlerts.setEnabled(false);
			btn_deletAlerts.setBackgroundColor(getResources().getColor(R.color.black));
			btn_deletAlerts.setTextColor(getActivity().getResources().getColor(R.color.common_signin_btn_text_light));
			btn_deletAlerts.setText(getActivity().getResources().getString(R.string.txt_select_alerts));
			
		}
	}

	private void getQueryAlertes() {
		if (pageRequest != null) {
			ISalesAlertsFacade salesAlertsFacade = (ISalesAlertsFacade) iocContainer.getObject(IOCContainer.ObjectName.SALESALERT_SERVICE, TAG);
			salesAlertsFacade.syncQuerySaleAlerts(pageRequest);
		}
	}

	@Override
	public void onScrollPositionChanged() {
		// Scrolling starts the two-step load again with the next pageRequest. It shows the
		// action-bar spinner rather than the full progress bar, and the query-alert response hides
		// it.
		if (pageRequest != null) {
			toggleActionBarProgressBar(true);
			getProductSalesAlerts();
		}
	}
}
