/*
 * Shows sale alerts in a pull-to-refresh grid. A signed-in user gets a paged list of sale
 * notifications. A guest, or a signed-in user whose first notification page comes back empty, gets
 * department tabs above a grid of one product per brand. Requests go out through facades taken
 * from the IOC container, and replies come back later in onResponse, which sorts them by response
 * type. pageRequest holds the next page to ask for, and null stops paging. A non-null
 * salesAlertNotificationAdapter marks notification mode, and the click listener uses it to choose
 * between opening a product, a web page, or a product grid driven by the shared ProductQuery.
 */
package com.ixletix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.commonsware.cwac.merge.MergeAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ixletix.LoginActivity;
import com.ixletix.ProductGridActivity;
import com.ixletix.ProductViewPagerActivity;
import com.ixletix.R;
import com.ixletix.WebActivity;
import com.ixletix.adapter.SalesAlertFragmentListAdapter;
import com.ixletix.adapter.SalesAlertNotificationAdapter;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.application.IApplicationFacade;
import com.ixletix.core.department.IDepartmentNavigationFacade;
import com.ixletix.core.filter.FilterName;
import com.ixletix.core.model.Brand;
import com.ixletix.core.model.Department;
import com.ixletix.core.model.DepartmentsNavResponse;
import com.ixletix.core.model.Filter;
import com.ixletix.core.model.MessageTag;
import com.ixletix.core.model.ModelObject;
import com.ixletix.core.model.Notification;
import com.ixletix.core.model.PageRequest;
import com.ixletix.core.model.Product;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.core.product.model.ProductSearchResponse;
import com.ixletix.core.sales.ISalesAlertsFacade;
import com.ixletix.core.sales.model.SalesNotificationResponse;
import com.ixletix.helper.CallbackInterface;
import com.ixletix.helper.ScrollListener;
import com.ixletix.widget.SegmentedGroup;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Sales Alerts fragment, shows the listing and filter of the sales alerts
 */
public class SalesAlertsFragment extends BaseFragment implements ScrollListener {

	/**
	 * Passed as the request tag to every facade call; onResponse drops any reply carrying a
	 * different tag.
	 */
	private final String TAG = "SalesAlertsFragment";
	private IApplicationFacade applicationFacade;
	private PullToRefreshGridView salesAlertList;
	private CallbackInterface callbackInterface;
	/**
	 * Set to whether the application facade holds a user response, and read again on each resume
	 * so the menu and header text follow sign-in state.
	 */
	private boolean isUserLogin;
	/**
	 * Next page to fetch; null means no more pages, and both getSalesNotifications' caller and
	 * getProducts check it.
	 */
	private PageRequest pageRequest;
	private ProductQuery productQuery;
	/**
	 * Click positions index into this merged adapter, so in department mode the header view takes
	 * the first position ahead of the products.
	 */
	private MergeAdapter mergedAdapter;
	private ArrayList<Product> productList;
	private ArrayList<Notification> notificationList;
	private SalesAlertFragmentListAdapter salesAlertFragmentListAdapter;
	private SalesAlertNotificationAdapter salesAlertNotificationAdapter;
	/**
	 * Department whose tab is checked; stays null until the tab listener first fires.
	 */
	private Department currentVisibleDepartment;
	/**
	 * Raised on a tab change so the next product reply replaces productList instead of appending
	 * to it.
	 */
	private boolean isDepartmentChange = false;
	private View headerView;

	public SalesAlertsFragment() {
		// Resolved at construction, so isUserLogin can be computed as soon as the view is built.
		this.applicationFacade = (IApplicationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.APPLICATION_SERVICE, TAG);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		productQuery = ProductQuery.getInstance();
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The host activity must implement CallbackInterface, or this cast throws
		// ClassCastException.
		callbackInterface = (CallbackInterface) getActivity();
		View layout = inflater.inflate(R.layout.fragment_sales_alerts, container, false);
		salesAlertList = (PullToRefreshGridView) layout.findViewById(R.id.listView);
		// Must run before the branch below, because it sets isUserLogin and the first pageRequest.
		init();
		callbackInterface.setActionBarTitle(getActivity().getString(R.string.txt_sale_alert));
		callbackInterface.setActionBarSubTitle(null);
		if (isUserLogin) {
			initNotificationListParameter();
			getSalesNotifications();
		} else {
			initDepartmentListParameter();
			getDepartment();
		}

		return layout;
	}

	private void getSalesNotifications() {
		ISalesAlertsFacade salesAlertsFacade = (ISalesAlertsFacade) iocContainer.getObject(IOCContainer.ObjectName.SALESALERT_SERVICE,
				TAG);
		salesAlertsFacade.getSaleNotifications(pageRequest);
	}

	private void init() {
		isUserLogin = (applicationFacade.getUserResponse() != null);
		// First page: 50 items starting at offset 0; the tab listener resets to the same values.
		pageRequest = new PageRequest(50).withOffset(0);
		salesAlertList.setOnItemClickListener(itemClickListener);
		iocContainer.publisher.registerResponseSubscribe(this);
		// The spinner stays visible until the first reply tagged TAG hides it.
		callbackInterface.changeVisibilityofProgressBar(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		isUserLogin = (applicationFacade.getUserResponse() != null);
		iocContainer.publisher.registerResponseSubscribe(this);
		getActivity().invalidateOptionsMenu();
		setHeaderText();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops receiving replies while paused; onResume registers again.
		iocContainer.publisher.unregisterResponseSubscribe(this);
	}

	private void getDepartment() {
		IDepartmentNavigationFacade departmentNavigationFacade = (IDepartmentNavigationFacade) iocContainer
				.getObject(IOCContainer.ObjectName.DEPARTMENT_SERVICE, TAG);
		departmentNavigationFacade.fetchDepartmentsNavList();
	}

	@Override
	public void onResponse(Object response, String tag) {
		super.onResponse(response, tag);
		// Replies for other tags leave both progress indicators untouched.
		if (tag.equals(TAG)) {
			toggleActionBarProgressBar(false);
			callbackInterface.changeVisibilityofProgressBar(false);
			if (response instanceof SalesNotificationResponse) {
				SalesNotificationResponse notificationResponse = (SalesNotificationResponse) response;
				// An empty or missing first notification page switches the screen to department mode;
				// an empty later page only stops further loading.
				// Clearing the notification adapter is what makes item clicks take the department
				// branch.
				if ((notificationResponse.getNotifications() != null) && (notificationResponse.getNotifications().size() > 0)) {
					setAlertNotificationView(notificationResponse);
				} else if ((notificationList != null) && !notificationList.isEmpty()) {
					// Earlier pages stay on screen; a null pageRequest makes later scroll
					// callbacks do nothing.
					pageRequest = null;
					salesAlertNotificationAdapter.setLoading(false);
				} else {
					// The department branch then builds a fresh merged adapter, so the emptied
					// notification adapter is never shown again.
					resetNotificationListParameter();
					initDepartmentListParameter();
					getDepartment();
				}
			} else if (response instanceof DepartmentsNavResponse) {
				DepartmentsNavResponse departmentsNavResponse = (DepartmentsNavResponse) response;
				setDepartmentsView(departmentsNavResponse);
			} else if (response instanceof ProductSearchResponse) {
				ProductSearchResponse searchResponse = (ProductSearchResponse) response;
				if (searchResponse.getMetadata() != null) {
					// Kept for getProducts; the metadata supplies the next offset.
					pageRequest = searchResponse.getMetadata().getNextPageRequest();
				} else {
					pageRequest = null;
				}
				setUpView(searchResponse);
			}
		}
	}

	private void resetNotificationListParameter() {
		notificationList = null;
		salesAlertNotificationAdapter = null;
	}

	private void initNotificationListParameter() {
		mergedAdapter = new MergeAdapter();
		notificationList = new ArrayList<Notification>();
		// The fragment registers as the adapter's listener, which is how onScrollPositionChanged
		// gets called.
		salesAlertNotificationAdapter = new SalesAlertNotificationAdapter(getActivity(), notificationList);
		salesAlertNotificationAdapter.setListener(this);
		mergedAdapter.addAdapter(salesAlertNotificationAdapter);
		// Notification mode attaches the grid adapter at once, while department mode waits until
		// departments arrive.
		salesAlertList.setAdapter(mergedAdapter);
	}

	private void initDepartmentListParameter() {
		mergedAdapter = new MergeAdapter();
		productList = new ArrayList<Product>();
		// Not attached yet: setDepartmentsView adds it after the header and then sets the grid
		// adapter.
		salesAlertFragmentListAdapter = new SalesAlertFragmentListAdapter(getActivity(), productList);
	}

	private void setUpView(ProductSearchResponse searchResponse) {
		if (isDepartmentChange) {
			productList.clear();
			isDepartmentChange = false;
		}
		if ((searchResponse != null) && (searchResponse.getProducts() != null)) {
			ArrayList<Product> products = searchResponse.getProducts();
			for (Product product : products) {
				Brand productBrand = product.getBrand();
				// Products without a brand are never added, and nothing is added while productList
				// is null.
				if ((productBrand != null) && (productList != null)) {
					boolean isAlreadyPresent = false;
					for (Product brand : productList) {
						// A product is skipped if a listed product has no brand or has the same
						// brand id. Example: the list holds brands 3 and 7 and the reply has 7, 9,
						// 9; 7 is skipped, the first 9 is added, and the second 9 is skipped.
						if ((brand.getBrand() == null) || (brand.getBrand().getId() == productBrand.getId())) {
							isAlreadyPresent = true;
							break;
						}
					}
					if (!isAlreadyPresent) {
						productList.add(product);
					}
				}
			}
			// Called only when the reply carried a product list.
			mergedAdapter.notifyDataSetChanged();
		}

	}

	private void setAlertNotificationView(SalesNotificationResponse salesNotificationResponse) {
		// Each page is appended after the earlier ones, in reply order.
		notificationList.addAll(salesNotificationResponse.getNotifications());
		if (salesNotificationResponse.getMetadata() != null) {
			pageRequest = salesNotificationResponse.getMetadata().getNextPageRequest();
		} else {
			pageRequest = null;
		}
		mergedAdapter.notifyDataSetChanged();
		salesAlertNotificationAdapter.setLoading(false);
	}

	private void setDepartmentsView(DepartmentsNavResponse departmentsNavResponse) {
		if ((departmentsNavResponse != null) && (departmentsNavResponse.getDepartments() != null)) {
			ArrayList<Department> departments = departmentsNavResponse.getDepartments();
			LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
			// A new header is built each time departments arrive, and setHeaderText updates it on
			// later resumes.
			headerView = layoutInflater.inflate(R.layout.fragment_salesalert_header, null);
			setHeaderText();
			SegmentedGroup segmentedGroup = ((SegmentedGroup) headerView.findViewById(R.id.segmentedGroupView));
			for (int i = 0; i < departments.size(); i++) {
				Department department = departments.get(i);
				RadioButton rowLayout = (RadioButton) layoutInflater.inflate(R.layout.fragment_sales_alert_header_row_view, null);
				// The radio id equals the tab index, because the tab listener uses checkedId as a
				// child index with getChildAt.
				rowLayout.setId(i);
				rowLayout.setText(department.getTitle());
				rowLayout.setTag(department);
				segmentedGroup.addView(rowLayout);
				segmentedGroup.updateBackground();
			}
			// Set before the check below, so selecting the first tab fires the listener and loads
			// that department's products.
			segmentedGroup.setOnCheckedChangeListener(listener);
			if (segmentedGroup.getChildCount() > 0) {
				segmentedGroup.check((segmentedGroup.getChildAt(0)).getId());
			}
			// Added before the product adapter so the tabs sit above the grid.
			mergedAdapter.addView(headerView);
		}
		// Without departments the product adapter is attached with no header and no tab, so no
		// product request is made.
		mergedAdapter.addAdapter(salesAlertFragmentListAdapter);
		salesAlertList.setAdapter(mergedAdapter);
	}

	private void setHeaderText() {
		if (headerView != null) {
			TextView title = (TextView) headerView.findViewById(R.id.tvTitle);
			// Guards getActivity, which returns null while the fragment is detached.
			if (isAdded()) {
				if (isUserLogin) {
					title.setText(getActivity().getString(R.string.txt_sales_alerts_header_after_login));
				} else {
					title.setText(getActivity().getString(R.string.txt_sales_alerts_header));
				}
			}
		}
	}

	private void resetProductQuery() {
		productQuery.clearFilters();
		// Requires a checked department; with currentVisibleDepartment null this throws
		// NullPointerException.
		productQuery.setCategoryId(currentVisibleDepartment.getCategoryId());
		productQuery.withFilter("d0");
	}

	private void setProductQuery(Notification notification) {
		// Same singleton as the field, fetched again here; the query is cleared before the
		// notification's tag is applied.
		ProductQuery productQuery = ProductQuery.getInstance();
		productQuery.clearFilters();
		List<MessageTag> messageTags = notification.getMessageTags();

		if ((messageTags != null) && (messageTags.size() > 0)) {

			// Only the first message tag shapes the query; any others are ignored.
			MessageTag messageTag = messageTags.get(0);

			ModelObject modelObject = messageTag.getObject();
			if (modelObject.getCategory() != null) {
				productQuery.setCategoryId(modelObject.getCategory().getId());
			}

			List<Filter> filters = modelObject.getFilters();
			if (filters != null) {
				for (Filter temp : filters) {
					for (FilterName filterName : FilterName.values()) {
						// Each filter takes the first FilterName whose name matches its type,
						// ignoring case, and adds prefix plus id. Example: prefix p and id 12 give
						// p12. Types with no match are dropped.
						if (temp.getType().equalsIgnoreCase(filterName.getFilterName())) {
							productQuery.withFilter(filterName.getFilterPrefix() + temp.getId());
							break;
						}
					}
				}
			}
			checkAndModifyProductQuery(messageTag);
		}
		Locale currentLocale = activityContext.getResources().getConfiguration().locale;
		// Expects dates such as 2020-03-05; on a ParseException the date stays null and null goes
		// to fixSaleQuery.
		DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", currentLocale);
		Date notificationDate = null;
		try {
		    notificationDate = inputFormat.parse(notification.getDate().getDate());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		productQuery.fixSaleQuery(notificationDate);
	}

	
	private void checkAndModifyProductQuery(MessageTag messageTag) {
		// Reads the object id as key=value pairs joined by '&'. Example: a=1&b gives only a=1,
		// because b has no value, and a=1=2 also gives a=1.
		String[] filters = messageTag.getObjectId().split("&");
		Map<String, String> filterMap = new HashMap<String, String>();
		productQuery.addParameters(filterMap);
		for (String filter : filters) {
			String[] keyAndValue = filter.split("=");
			if (keyAndValue.length > 1) {
				String key = keyAndValue[0];
				// Keys found in filterMap after addParameters are not added a second time as extra
				// filters.
				if(!filterMap.containsKey(key)) {
					productQuery.addExtraFilters(key, keyAndValue[1]);
				}
			}
		}
	}

	private void getProducts() {
		// With no next page this does nothing, and the spinner shown by the tab listener stays
		// visible.
		if(pageRequest != null) {
			ISalesAlertsFacade iSalesAlertsFacade = (ISalesAlertsFacade) iocContainer.getObject(IOCContainer.ObjectName.SALESALERT_SERVICE,
					TAG);
			iSalesAlertsFacade.getProduct(productQuery, pageRequest);
		}	
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Only guests see the login button; onResume invalidates the menu so it is rebuilt after
		// sign-in.
		if (!isUserLogin) {
			inflater.inflate(R.menu.login, menu);
			MenuItem item = menu.findItem(R.id.action_login);
			Button loginBtn = (Button) item.getActionView().findViewById(R.id.logInBtn);
			loginBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openSignInFragment();
				}
			});
		}
	}

	@Override
	public void onScrollPositionChanged() {
		// Always asks for the next notification page, using whatever pageRequest the last reply
		// left.
		if (pageRequest != null) {
			toggleActionBarProgressBar(true);
			getSalesNotifications();	
		}
	}
	protected void openSignInFragment() {
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		intent.putExtra("tag", 33);
		startActivity(intent);
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(activityContext, ProductGridActivity.class);
			intent.putExtra("isBrand", true);
			intent.putExtra("department", currentVisibleDepartment);
			// A null notification adapter means department mode: the item is a product, and the
			// grid is filtered to its brand within the checked department.
			if (salesAlertNotificationAdapter == null) {
				if (currentVisibleDepartment != null) {
					if (mergedAdapter != null) {
						Product product = (Product) mergedAdapter.getItem(position);
						Brand brand = product.getBrand();
						resetProductQuery();
						productQuery.withFilter(brand.getFilterId());
						intent.putExtra("title", brand.getName());
					}
				}
			} else {
				if (mergedAdapter != null) {
					Notification notification = (Notification) mergedAdapter.getItem(position);
					// A product sale alert opens the product pager for the first tag's object
					// instead of the grid.
					if (notification.getType().equals("ProductSaleAlert")) {
						List<MessageTag> messageTags = notification.getMessageTags();
						if ((messageTags != null) && (messageTags.size() > 0)) {
							MessageTag messageTag = messageTags.get(0);
							Product modelObject = (Product) messageTag.getObject();
							Intent productViewPager = new Intent(activityContext, ProductViewPagerActivity.class);
							productViewPager.putExtra("isProductSaleAlertObject", true);
							productViewPager.putExtra("product", modelObject);
							startActivity(productViewPager);
						}
						// Returns even when there are no tags, so in that case the click opens
						// nothing.
						return;
					} else {
						// A native URL takes priority over building a product query.
						if (!TextUtils.isEmpty(notification.getNativeURL())) {
							Intent webIntent = new Intent(appContext, WebActivity.class);
							webIntent.putExtra("url", notification.getNativeURL());
							startActivity(webIntent);
							return;
						} else {
							setProductQuery(notification);
							intent.putExtra("title", notification.getMessage());
						}
					}
				}
			}
			// In department mode with no checked department, the grid opens with no title and an
			// unchanged query.
			startActivity(intent);
		}
	};
	RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// productList is cleared only when the new department's products arrive, so the old
			// ones stay visible until then.
			isDepartmentChange = true;
			pageRequest = new PageRequest(50).withOffset(0);
			// Relies on each radio id matching its index, as set in setDepartmentsView.
			currentVisibleDepartment = (Department) group.getChildAt(checkedId).getTag();
			resetProductQuery();
			callbackInterface.changeVisibilityofProgressBar(true);
			getProducts();

		}
	};
}
