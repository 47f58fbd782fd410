/*
 * Shows the alerts tab as a grid holding either a signed-in user's sale notifications or, when
 * there are none or no user, a header plus one product per brand from the first department.
 * Requests go out through services from the IOC container tagged with TAG, and the answers arrive
 * later in onCallResponse, which chooses what to build from the response type. One PageRequest
 * drives paging for whichever list is showing and is set to null once no next page comes back.
 * Tapping an item opens a product, routes a deep link, or fills the ProductQuery and opens the
 * product grid.
 */
package com.ixletix.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.commonsware.cwac.merge.MergeAdapter;
import com.ixletix.R;
import com.ixletix.activity.HomeActivity;
import com.ixletix.adapter.SalesAlertFragmentListAdapter;
import com.ixletix.adapter.SalesAlertNotificationAdapter;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.application.IApplicationFacade;
import com.ixletix.core.department.IDepartmentNavigationFacade;
import com.ixletix.core.filter.FilterName;
import com.ixletix.core.login.IAuthenticationFacade;
import com.ixletix.core.login.model.UserResponse;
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
import com.ixletix.core.util.Tracking;
import com.ixletix.helper.CallbackInterface;
import com.ixletix.helper.ScrollListener;
import com.ixletix.helper.IxleTixUtils;
import com.ixletix.helper.UrlRouterUtils;
import com.ixletix.helper.Utils;
import com.ixletix.helper.UtilsKt;
import com.ixletix.ui.productgrid.ProductGridActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HomeTabAlertsFragment extends BaseFragment implements ScrollListener {

    private CallbackInterface callbackInterface;

    /**
     * Passed as the origin of every service request made here, and onCallResponse drops responses
     * whose origin differs from it.
     */
    private final String TAG = "HomeTabAlertsFragment";


    /**
     * Type strings compared with Notification.getType() in the click handler to decide how an
     * alert opens.
     */
    private final String PRODUCT_SALE_ALERT = "ProductSaleAlert";
    private final String FAVORITE_SALE_ALERT = "FavoriteSaleAlert";
    private final String QUERY_SALE_ALERT = "QuerySaleAlert";
    private final String MASS_PUSH_ALERT = "MassPushAlert";
    private final String CASH_BACK_ALERT = "CashBackAlert";
    private final String BACK_IN_STOCK_ALERT = "BackInStock";
    @BindView(R.id.listView)
    GridView salesAlertList;
    @BindView(R.id.gridview_swipe_refresh_layout)
    SwipeRefreshLayout gridview_swipe_refresh_layout;
    /**
     * Paging cursor: it starts at 50 items from offset 0 and is replaced by each response's next
     * page request. Null means no further page is requested.
     */
    private PageRequest pageRequest;
    private ProductQuery productQuery;
    private ArrayList<Product> productList;
    private ArrayList<Notification> notificationList;
    private SalesAlertFragmentListAdapter salesAlertFragmentListAdapter;
    private SalesAlertNotificationAdapter salesAlertNotificationAdapter;
    /**
     * Set when another department is picked, so the next product response replaces the list
     * instead of appending to it.
     */
    private boolean isDepartmentChange = false;
    /**
     * Rebuilt by both init*ListParameter methods. In notification mode it wraps only the
     * notification adapter; in department mode it wraps the header view followed by the product
     * adapter. Click positions index into this combined list.
     */
    private MergeAdapter mergedAdapter;
    private View headerView;
    UserResponse userResponse;
    private IAuthenticationFacade authFacade;
    /**
     * Resolved from the IOC container when the fragment object is constructed, so it is ready
     * before onCreateView runs.
     */
    private IApplicationFacade applicationFacade = (IApplicationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.APPLICATION_SERVICE, TAG);
    private boolean isUserLogin;

    /**
     * Department whose products are shown. resetProductQuery reads its category id, so it must be
     * set before that method is called.
     */
    private Department currentVisibleDepartment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained once here; the click handler and department loading both change this query
        // before opening the grid or requesting products.
        productQuery = ProductQuery.getInstance();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Throws ClassCastException if the host activity does not implement CallbackInterface.
        callbackInterface = (CallbackInterface) getActivity();
        authFacade = (IAuthenticationFacade) iocContainer.getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, TAG);
        View view = inflater.inflate(R.layout.fragment_sales_alerts, container, false);
        ButterKnife.bind(this, view);
        gridview_swipe_refresh_layout.setEnabled(false);
        // init must run before setView, because setView's requests rely on pageRequest and on the
        // subscription that delivers their responses.
        init();
        callbackInterface.setActionBarTitle(getActivity().getString(R.string.nav_alerts));
        callbackInterface.setActionBarSubTitle(null);
        setView();
        return view;
    }

    private void setView() {
        // The mode depends on whether the application facade holds a user response: signed-in
        // users get notifications, others get the department product list.
        isUserLogin = applicationFacade.getUserResponse() != null;
        if (isUserLogin) {
            initNotificationListParameter();
            getSalesNotifications();
        } else {
            initDepartmentListParameter();
            getDepartment();
        }
    }

    private void getSalesNotifications() {
        ((ISalesAlertsFacade) iocContainer.getObject(IOCContainer.ObjectName.SALESALERT_SERVICE, TAG)).getSaleNotifications(pageRequest);
    }

    private void init() {
        // First page is 50 items from offset 0. It is also reset here when onActivityResult runs
        // init again.
        pageRequest = new PageRequest(50).withOffset(0);
        salesAlertList.setOnItemClickListener(itemClickListener);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // Leave room below the grid so the last rows are not hidden behind the bars
        salesAlertList.setPadding(0, 0, 0, toolbar.getHeight() * 3);
        // Subscribes so that onCallResponse receives service responses; onPause unregisters and
        // onResume registers again.
        iocContainer.publisher.registerResponseSubscribe(this);
        if (callbackInterface != null)
            callbackInterface.changeVisibilityofProgressBar(true);
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(activityContext, ProductGridActivity.class);
            intent.putExtra("department", (Parcelable) currentVisibleDepartment);
            // A null notification adapter means department mode, where grid items are Products;
            // otherwise the items are Notifications.
            if (salesAlertNotificationAdapter == null) {
                if (currentVisibleDepartment != null && mergedAdapter != null) {
                    Product product = (Product) mergedAdapter.getItem(position);
                    Brand brand = product.getBrand();
                    // The query is reset to the current department and then given the tapped
                    // product's brand filter, so the grid opens on that brand.
                    resetProductQuery();
                    productQuery.withFilter(brand.getFilterId());
                    intent.putExtra("title", brand.getName());
                }
            } else {
                if (mergedAdapter != null) {
                    Notification notification = (Notification) mergedAdapter.getItem(position);
                    // Alerts of unknown type are ignored, and nothing opens.
                    if (!UtilsKt.isKnownNotificationType(notification.getType())) {
                        return;
                    }
                    // Product-style alerts open the product pager on the first message tag's
                    // object and return without reaching the grid. With no tags, nothing opens.
                    if (notification.getType().equals(PRODUCT_SALE_ALERT) || notification.getType().equals(FAVORITE_SALE_ALERT) || notification.getType().equals(CASH_BACK_ALERT) || notification.getType().equals(BACK_IN_STOCK_ALERT)) {
                        List<MessageTag> messageTags = notification.getMessageTags();
                        if (messageTags != null && messageTags.size() > 0) {
                            ModelObject modelObject = messageTags.get(0).getObject();
                            Intent productIntent = IxleTixUtils.getProductViewPagerIntent(activityContext);
                            productIntent.putExtra("isProductSaleAlertObject", true);
                            productIntent.putExtra("product", (Parcelable) modelObject);
                            productIntent.putExtra("context", notification.getType());
                            startActivity(productIntent);
                        }
                        return;
                    } else if (notification.getType().equals(MASS_PUSH_ALERT)) {
                        List<MessageTag> messageTags = notification.getMessageTags();
                        if (messageTags != null && messageTags.size() == 1) {
                            ModelObject modelObject = messageTags.get(0).getObject();
                            if (modelObject.getUrl() != null) {
                                // Only the URL's host is logged, not the full URL.
                                HashMap<String, String> trackingProperties = new HashMap<>();
                                trackingProperties.put("type", "massPushAlertOpen");
                                trackingProperties.put("alertType", notification.getType());
                                trackingProperties.put("urlHost", Uri.parse(modelObject.getUrl()).getHost());
                                Tracking.logUserEvent("Interaction", null, trackingProperties);
                                Intent intentDeepLink = new Intent();
                                intentDeepLink.setData(Uri.parse(modelObject.getUrl()));
                                // The router reports what kind of link it found, and each callback
                                // passes that result to HomeActivity. A product id of -1 is
                                // skipped.
                                UrlRouterUtils.handleLink(requireActivity(), intentDeepLink, "mobileApp.alerts","alerts", new UrlRouterUtils.UrlRouterCallback() {
                                    @Override
                                    public void processedProductLink(long productId) {
                                        if (productId != -1)
                                            ((HomeActivity) requireActivity()).fetchProductFromPush(productId);
                                    }

                                    @Override
                                    public void processedTopLevelLink() {
                                        ((HomeActivity) requireActivity()).onBackPressed();
                                    }

                                    @Override
                                    public void processedTrendPageLink(String code) {
                                        if (!TextUtils.isEmpty(code)) {
                                            ((HomeActivity) requireActivity()).logTrendPageImpression(code, "mobileApp.push");
                                            ((HomeActivity) requireActivity()).moveToTrendPage(code);
                                        }
                                    }

                                    @Override
                                    public void processedFilteredTrendFeed(String code) {
                                        if (!TextUtils.isEmpty(code)) {
                                            ((HomeActivity) requireActivity()).moveToFilteredTrendFeed(code);
                                        }
                                    }

                                    @Override
                                    public void processedDealsUrl() {
                                        ((HomeActivity) requireActivity()).switchToDealsTab();
                                    }

                                    @Override
                                    public void processedCashBackUrl() {
                                        ((HomeActivity) requireActivity()).switchToDealsTab();
                                    }
                                });

                                return;
                            }
                        }
                    }
                    // Reached by every notification not handled above, such as a QuerySaleAlert or
                    // a mass push without a usable URL.
                    HashMap<String, String> trackingProperties = new HashMap<>();
                    trackingProperties.put("type", "alertOpen");
                    trackingProperties.put("alertType", notification.getType());
                    Tracking.logUserEvent("Interaction", null, trackingProperties);
                    setProductQuery(notification);

                    intent.putExtra("title", notification.getMessage());
                    intent.putExtra("context", notification.getType());
                    // Counts the filters that match the brand pattern. If exactly one matches,
                    // brandId is that filter without its first character. With two matches, count
                    // is 2, no brand extras are set, and a plain grid opens.
                    if (notification.getType().equals(QUERY_SALE_ALERT) || notification.getType().equals(MASS_PUSH_ALERT)) {
                        List<String> filterList = productQuery.getFilter();
                        int count = 0;
                        String brandId = "";
                        String brandRegEx = FilterName.BRAND.getFilterOptions();
                        for (String item : filterList) {
                            if (item.matches(brandRegEx)) {
                                count++;
                                brandId = item.substring(1);
                            }
                        }
                        // Open as a brand page only when exactly one brand filter is set
                        if (count == 1) {
                            intent.putExtra("isBrand", true);
                            intent.putExtra("brandId", brandId);
                        }
                    }
                }
            }
            // Starts the grid with whatever extras were added above; the branches that returned
            // earlier never reach this line.
            startActivity(intent);
        }
    };


    /**
     * Rebuilds the query from a notification. It clears the filters, takes the category and typed
     * filters from the first message tag, applies extra parameters from the tag's object id, and
     * then passes the notification's date to fixSaleQuery.
     */
    private void setProductQuery(Notification notification) {
        ProductQuery productQuery = ProductQuery.getInstance();
        productQuery.clearFilters();
        List<MessageTag> messageTags = notification.getMessageTags();
        if (messageTags != null && messageTags.size() > 0) {
            MessageTag messageTag = messageTags.get(0);
            ModelObject modelObject = messageTag.getObject();
            if (modelObject.getCategory() != null) productQuery.setCategoryId(modelObject.getCategory().getId());
            List<Filter> filterList = modelObject.getFilters();
            if (filterList != null) {
                for (Filter item : filterList) {
                    // Each filter is matched to the first FilterName whose name equals its type,
                    // ignoring case, and is stored as that name's prefix followed by the filter
                    // id. Filters with a null or unmatched type are dropped.
                    for (FilterName filterName : FilterName.values()) {
                        if (item.getType() != null && item.getType().equalsIgnoreCase(filterName.getFilterName())) {
                            productQuery.withFilter(filterName.getFilterPrefix() + item.getId());
                            break;
                        }
                    }
                }
            }
            checkAndModifyProductQuery(messageTag);
        }
        Locale locale = Utils.getUserLocale(activityContext);
        // Expects year-month-day text. On a ParseException the error is printed and fixSaleQuery
        // receives null.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", locale);
        Date date = null;
        try {
            date = dateFormat.parse(notification.getDate().getDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Runs even when the notification had no message tags, so the query then holds only
        // cleared filters plus whatever fixSaleQuery sets.
        productQuery.fixSaleQuery(date);
    }

    /**
     * Parses the tag's object id as key=value pairs separated by ampersands: "a=1&b=2" gives a→1
     * and b→2. A piece without "=" or with nothing after it splits to one part and is skipped.
     * "a=1=2" keeps only "1" as the value.
     */
    private void checkAndModifyProductQuery(final MessageTag messageTag) {
        String objectId = messageTag.getObjectId();
        if (!TextUtils.isEmpty(objectId)) {
            String[] arrayString = objectId.split("&");
            // The empty map is handed to addParameters before the loop. Each pair then becomes an
            // extra filter unless the map holds the same key with the same value.
            Map<String, String> intailParameters = new HashMap<>();
            productQuery.addParameters(intailParameters);
            for (String s : arrayString) {

                String[] keyValue = s.split("=");
                if (keyValue.length > 1) {
                    String key = keyValue[0];
                    if (!intailParameters.containsKey(key)) {
                        productQuery.addExtraFilters(key, keyValue[1]);
                    } else {
                        if (!intailParameters.get(key).equals(keyValue[1])) {
                            productQuery.addExtraFilters(key, keyValue[1]);
                        }
                    }
                }
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the login state on every return so the header text matches it; the list mode
        // itself is not rebuilt here.
        userResponse = authFacade.getUserResponse();
        isUserLogin = (applicationFacade.getUserResponse() != null);
        iocContainer.publisher.registerResponseSubscribe(this);
        // Rebuilds the options menu so that onCreateOptionsMenu hides the search item again.
        getActivity().invalidateOptionsMenu();
        setHeaderText();
    }

    @Override
    public void onPause() {
        super.onPause();
        iocContainer.publisher.unregisterResponseSubscribe(this);
    }

    /**
     * Reads the bundled department navigation text from assets and asks the department service to
     * build the list. The answer arrives as a DepartmentsNavResponse.
     */
    private void getDepartment() {
        String dapartNavString = IxleTixUtils.getDepartmentStringFromAsset(activityContext);
        ((IDepartmentNavigationFacade) iocContainer.getObject(IOCContainer.ObjectName.DEPARTMENT_SERVICE, TAG)).fetchDepartmentsNavList(dapartNavString);

    }

    @Override
    public void onCallResponse(Object response, String origin) {
        super.onCallResponse(response, origin);
        // Only responses whose origin is this fragment's TAG are handled.
        if (!origin.equals(TAG))
            return;
        // Any handled response ends both loading indicators, whatever its type.
        toggleActionBarProgressBar(false);
        if (callbackInterface != null)
            callbackInterface.changeVisibilityofProgressBar(false);
        if (response instanceof SalesNotificationResponse) {
            SalesNotificationResponse salesNotificationResponse = (SalesNotificationResponse) response;
            // Shows notifications if this page has some or earlier pages did. Only an empty page
            // with nothing already listed switches the screen to the department product list.
            if ((salesNotificationResponse.getNotifications() != null
                    && salesNotificationResponse.getNotifications().size() > 0)
                    || (notificationList != null && !notificationList.isEmpty())) {
                setAlertNotificationView(salesNotificationResponse);

            } else {
                // With the notification adapter cleared, the click handler treats grid items as
                // products from now on.
                resetNotificationListParameter();
                initDepartmentListParameter();
                getDepartment();
            }
        } else if (response instanceof DepartmentsNavResponse) {
            setDepartmentsView((DepartmentsNavResponse) response);

        } else if (response instanceof ProductSearchResponse) {
            ProductSearchResponse infoResponse = (ProductSearchResponse) response;
            if (infoResponse.getMetadata() != null) {
                // Product pages carry their own next request; missing metadata stops further
                // product paging.
                pageRequest = infoResponse.getMetadata().getNextPageRequest();
            } else
                pageRequest = null;
            setUpView(infoResponse);
        }
    }

    private void resetNotificationListParameter() {
        notificationList = null;
        salesAlertNotificationAdapter = null;
    }

    private void initNotificationListParameter() {
        // Each call creates a fresh merged adapter and list, so a re-run after onActivityResult
        // starts empty. The grid gets the adapter at once.
        mergedAdapter = new MergeAdapter();
        notificationList = new ArrayList<>();
        salesAlertNotificationAdapter = new SalesAlertNotificationAdapter(getActivity(), notificationList);
        salesAlertNotificationAdapter.setListener(this);
        mergedAdapter.addAdapter(salesAlertNotificationAdapter);
        salesAlertList.setAdapter(mergedAdapter);
    }

    private void initDepartmentListParameter() {
        mergedAdapter = new MergeAdapter();
        // The product adapter is created here, but it is attached to the grid only in
        // setDepartmentsView.
        productList = new ArrayList<>();
        salesAlertFragmentListAdapter = new SalesAlertFragmentListAdapter(getActivity(), productList);
    }

    private void setUpView(ProductSearchResponse infoResponse) {
        // A department switch clears the previous department's products before the new ones are
        // added.
        if (isDepartmentChange) {
            productList.clear();
            isDepartmentChange = false;
        }
        if (infoResponse != null && infoResponse.getProducts() != null) {
            Brand brand;
            // Keep only one product per brand
            outer:
            for (Product product1 : infoResponse.getProducts())

            {
                // Products without a brand are skipped. A product is also skipped when a listed
                // product has the same brand id, so incoming brands A, A, B on an empty list leave
                // A and B.
                brand = product1.getBrand();
                if (brand == null) continue;
                if (productList != null) {
                    for (Product product2 : productList) {
                        if (product2.getBrand() == null || product2.getBrand().getId() == brand.getId())
                            continue outer;
                    }

                    productList.add(product1);
                }
            }
            mergedAdapter.notifyDataSetChanged();
        }
    }

    private void setAlertNotificationView(SalesNotificationResponse salesNotificationResponse) {
        if (salesNotificationResponse != null) {
            if (salesNotificationResponse.getNotifications() != null) {
                // Pages are appended, so the list grows each time onScrollPositionChanged fetches
                // more.
                notificationList.addAll(salesNotificationResponse.getNotifications());
            }
            if (salesNotificationResponse.getMetadata() != null) {

                pageRequest = salesNotificationResponse.getMetadata().getNextPageRequest();
            } else
                pageRequest = null;
            mergedAdapter.notifyDataSetChanged();
        }
        // Runs even when the response is null.
        salesAlertNotificationAdapter.setLoading(false);
    }

    /**
     * The header is added and the first department's products are requested only when departments
     * arrived, but the product adapter is always attached. setHeaderText runs before the header is
     * added so it shows the right text.
     */
    private void setDepartmentsView(DepartmentsNavResponse departmentsNavResponse) {
        if (departmentsNavResponse != null && departmentsNavResponse.getDepartments() != null) {
            // The first department in the response becomes the visible one.
            currentVisibleDepartment = departmentsNavResponse.getDepartments().get(0);
            headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_salesalert_empty_state, null);
            setHeaderText();
            mergedAdapter.addView(headerView);
            resetProductQuery();
            getProducts();
        }
        mergedAdapter.addAdapter(salesAlertFragmentListAdapter);
        salesAlertList.setAdapter(mergedAdapter);
    }

    /**
     * Shows tutorial text to signed-in users and the plain header to everyone else. It does
     * nothing before the header exists or while the fragment is not added.
     */
    private void setHeaderText() {
        if (headerView != null) {
            TextView textView = (TextView) headerView.findViewById(R.id.tvTitle);
            if (isAdded()) {
                if (isUserLogin) {
                    textView.setText(getActivity().getString(R.string.sale_alert_tutorial_2));
                } else {
                    textView.setText(getActivity().getString(R.string.txt_sales_alerts_header));
                }
            }
        }
    }

    /**
     * Rebuilds the query for the visible department: it clears the filters, sets the department's
     * category, and adds the fixed "d0" filter.
     */
    private void resetProductQuery() {
        productQuery.clearFilters();
        productQuery.setCategoryId(currentVisibleDepartment.getCategoryId());
        productQuery.withFilter("d0");
    }

    /**
     * On a department change, paging restarts at offset 0, and isDepartmentChange makes setUpView
     * replace the list rather than extend it.
     */
    RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            isDepartmentChange = true;
            pageRequest = new PageRequest(50).withOffset(0);
            currentVisibleDepartment = (Department) radioGroup.getChildAt(i).getTag();
            resetProductQuery();
            if (callbackInterface != null)
                callbackInterface.changeVisibilityofProgressBar(true);
            getProducts();

        }
    };


    /**
     * Sends no request while pageRequest is null, that is, after the last page.
     */
    private void getProducts() {
        if (pageRequest != null) {
            ((ISalesAlertsFacade) iocContainer.getObject(IOCContainer.ObjectName.SALESALERT_SERVICE, TAG)).getProducts(productQuery, pageRequest);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Search is hidden on this tab.
        MenuItem item = menu.findItem(R.id.action_search);
        item.setVisible(false);
    }

    /**
     * Called by the notification adapter's listener. It asks for the next notification page only
     * while pageRequest is non-null and shows the action-bar progress bar until onCallResponse
     * hides it.
     */
    @Override
    public void onScrollPositionChanged() {
        if (pageRequest != null) {
            toggleActionBarProgressBar(true);
            getSalesNotifications();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Either request code rebuilds the screen from scratch: notification state is dropped,
        // paging restarts, and setView picks the mode again from the login state.
        if (requestCode == 204 || requestCode == REQUESTCODE) {
            resetNotificationListParameter();
            init();
            setView();
        }

    }

}
