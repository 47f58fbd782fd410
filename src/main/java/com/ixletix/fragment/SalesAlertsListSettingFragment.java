/*
 * Shows the user's saved sales-alert queries in a grid, headed by one summary row for individual
 * product alerts, and lets the user open, refresh, page through or bulk-delete them. Loading is a
 * two-step chain. getProductSalesAlerts asks the facade for product alerts, and the answer comes
 * back through onCallResponse, which builds the summary row and then requests query alerts.
 * setUpView appends that second answer and takes the next pageRequest from it. onResume,
 * scrolling, pull-to-refresh and a return from the product-alert screen all restart or continue
 * this chain, while an Edit menu action toggles a bottom panel that switches item taps from
 * opening results to selecting alerts for deletion.
 */
package com.ixletix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.ixletix.ApplicationClass;
import com.ixletix.R;
import com.ixletix.activity.ProductSalesAlertsSettingActivity;
import com.ixletix.adapter.QueryAlertsListAdapter;
import com.ixletix.core.CoreUtils;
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
import com.ixletix.ui.productgrid.ProductGridActivity;

import java.util.ArrayList;

public class SalesAlertsListSettingFragment extends BaseFragment implements ScrollListener {
    /**
     * Used both as the caller key when fetching the facade and as the calledFromwhere value
     * matched in onCallResponse, so responses tagged with any other value are ignored here.
     */
    private final String TAG = "SalesAlertsListFragment";
    @BindView(R.id.listView)
    GridView salesAlertListView;
    @BindView(R.id.gridview_swipe_refresh_layout)
    SwipeRefreshLayout gridview_swipe_refresh_layout;
    @BindView(R.id.bottomPanel)
    FrameLayout bottomPanel;
    @BindView(R.id.btn_deletAlerts)
    Button btn_deletAlerts;
    @BindView(R.id.zeroProduct)
    TextView zeroProduct;
    /**
     * Rows handed to the adapter in initView; every change is followed by notifyDataSetChanged.
     * Index 0 may hold the summary row from createIndividualObject, which other code recognises
     * only by its title equalling productAlertTitle.
     */
    ArrayList<QueryAlerts> queryAlertsList;
    /**
     * Alerts picked for deletion in edit mode; created lazily by addToRemoveList and set to null
     * when the panel closes, so every reader checks for null first.
     */
    ArrayList<QueryAlerts> removeList;
    private QueryAlertsListAdapter queryAlertsListAdapter;
    private CallbackInterface callbackInterface;
    private ISalesAlertsFacade salesAlertsFacade;
    /**
     * Page to request next; null means the last page has been loaded, which stops scroll paging
     * and the reload in onResume.
     */
    private PageRequest pageRequest;
    String productAlertTitle;

    @Override
    public void onAttach(Activity activity) {
       super.onAttach(activity);
        // The host activity must implement CallbackInterface or this cast throws
        // ClassCastException; it supplies the action bar title and the progress bar.
        callbackInterface = (CallbackInterface) activity;
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sales_alerts, container, false);
        ButterKnife.bind(this, rootView);
        // Read once so every later comparison against the summary row's title uses the same
        // string.
        productAlertTitle = getActivity().getResources().getString(R.string.txt_individual_product_alerts);
        initView();
        setPullToRefreshCallBack();
        return rootView;
    }

    private void initView() {
        salesAlertsFacade = (ISalesAlertsFacade) iocContainer.getObject(IOCContainer.ObjectName.SALESALERT_SERVICE, TAG);
        queryAlertsList = new ArrayList<>();
        // Pages of 50 from offset 0; having a non-null request here is what lets the first
        // onResume start a load.
        pageRequest = new PageRequest(50).withOffset(0);
        queryAlertsListAdapter = new QueryAlertsListAdapter(getActivity(), queryAlertsList);
        salesAlertListView.setAdapter(queryAlertsListAdapter);
        salesAlertListView.setOnItemClickListener(onItemClickListener);
        btn_deletAlerts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAlerts();
            }
        });
    }

    private void setPullToRefreshCallBack() {
        gridview_swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both facade caches are cleared before resetView so the reload fetches fresh data
                // rather than cached pages.
                salesAlertsFacade.clearQueryAlertCache();
                salesAlertsFacade.clearProductAlertCache();
                resetView();
            }
        });
    }

    /**
     * Empties the rows and the selection, rewinds to the first page and restarts the
     * product-then-query chain; the grid is only redrawn once the responses arrive.
     */
    private void resetView() {
        queryAlertsList.clear();
        if (null != removeList)
            removeList.clear();
        pageRequest = new PageRequest(50).withOffset(0);
        getProductSalesAlerts();
    }

    /**
     * Each selected alert is deleted through the facade, dropped from the rows and reported as an
     * analytics event. The menu is rebuilt because Edit depends on how many rows remain, and
     * animatePanel then closes the still-open panel and resets the button.
     */
    private void deleteAlerts() {
        if (null != removeList) {
            for (QueryAlerts temp : removeList) {
                salesAlertsFacade.deleteQueryAlerts(temp.getId());
                queryAlertsList.remove(temp);
                ((ApplicationClass) getActivity().getApplicationContext()).getTracker()
                        .send(new HitBuilders.EventBuilder()
                        .setCategory("Sale Alert")
                        .setAction("Query Deleted")
                        .setLabel("Sale Alert - Query Deleted")
                        .build());
            }
            removeList.clear();
            queryAlertsListAdapter.notifyDataSetChanged();
            if (isAdded()) {
                getActivity().invalidateOptionsMenu();
            }
        }
        animatePanel();

    }

    public AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The summary row is checked first, so it opens its own settings screen (request 9998)
            // even in edit mode and can never be selected for deletion.
            if (position == 0 && queryAlertsList.get(position).getTitle().equals(productAlertTitle)) {
                startActivityForResult(new Intent(appContext, ProductSalesAlertsSettingActivity.class), 9998);
            } else if (queryAlertsListAdapter.isEnableRadioButton()) {
                // In edit mode a tap flips the row's selection and mirrors the new state in
                // removeList.
                QueryAlerts temp = queryAlertsList.get(position);
                temp.setSelected(!temp.isSelected());
                queryAlertsListAdapter.notifyDataSetChanged();
                addToRemoveList(temp, temp.isSelected());
            } else {
                // Otherwise the alert's saved query is loaded into the shared ProductQuery before
                // the product grid opens with the alert's title.
                QueryAlerts temp = queryAlertsList.get(position);
                setProductQuery(temp);
                Intent intent = new Intent(appContext, ProductGridActivity.class);
                intent.putExtra("title", temp.getTitle());
                startActivityForResult(intent, 9999);
            }
        }
    };

    /**
     * Rebuilds the shared ProductQuery singleton from the alert. Previous filters are cleared and
     * the category is set when present. Each saved filter whose type matches a FilterName name,
     * ignoring case, becomes that name's prefix followed by the filter id, and a filter with no
     * matching type is dropped.
     */
    private void setProductQuery(QueryAlerts temp) {
        ProductQuery productQuery = ProductQuery.getInstance();
        productQuery.clearFilters();
        Query query = temp.getQuery();
        if (query.getCategory() != null) {
            productQuery.setCategoryId(query.getCategory().getId());
        }
        ArrayList<Filter> filtersList = query.getFilters();

        if (filtersList != null) {
            for (Filter filter : filtersList) {
                for (FilterName filterName : FilterName.values()) {
                    if (filter.getType().equalsIgnoreCase(filterName.getFilterName())) {
                        productQuery.withFilter(filterName.getFilterPrefix() + filter.getId());
                        // Stops at the first matching FilterName, so one saved filter adds at most
                        // one entry.
                        break;
                    }
                }
            }
        }
        // The d0 filter is added for every alert, after the saved ones.
        productQuery.withFilter("d0");
        productQuery.setSortingOrder(query.getSort());

    }

    /**
     * Keeps removeList in step with a row's new selection state and restyles the delete button.
     * With nothing selected the button is disabled in black and grey with the select-alerts
     * prompt. Otherwise it is enabled in green, showing entry 0 of delete_btn_txt followed by
     * Utils.capNumber of the count with entries 1 and 2, all upper-cased.
     */
    private void addToRemoveList(QueryAlerts temp, boolean isSelected) {
        if (null == removeList) {
            removeList = new ArrayList<>();
        }
        if (isSelected) {
            removeList.add(temp);
        } else {
            removeList.remove(temp);
        }
        String[] deleteButtonTexts = getActivity().getResources().getStringArray(R.array.delete_btn_txt);
        // This text is replaced in both branches below.
        btn_deletAlerts.setText(Utils.capNumber(removeList.size(), deleteButtonTexts[1], deleteButtonTexts[2]));
        if (removeList.size() <= 0) {
            btn_deletAlerts.setEnabled(false);
            btn_deletAlerts.setBackgroundColor(ContextCompat.getColor(activityContext, R.color.black));
            btn_deletAlerts.setTextColor(ContextCompat.getColor(activityContext, R.color.grey));
            btn_deletAlerts.setText(getActivity().getResources().getString(R.string.txt_select_alerts));
        } else {
            btn_deletAlerts.setEnabled(true);
            btn_deletAlerts.setBackgroundColor(ContextCompat.getColor(activityContext, R.color.primaryGreen));
            btn_deletAlerts.setTextColor(ContextCompat.getColor(activityContext, R.color.white));
            String buttonTxt = deleteButtonTexts[0].toUpperCase() + " " + Utils.capNumber(removeList.size(), deleteButtonTexts[1].toUpperCase(), deleteButtonTexts[2].toUpperCase());
            btn_deletAlerts.setText(buttonTxt);
        }

    }


    /**
     * Builds the summary row only when the response reports more than zero product alerts; a total
     * of 3, for example, gives a row titled productAlertTitle with totalProducts 3. The row always
     * goes to index 0 and replaces an earlier summary row there, so repeated loads keep a single
     * one. A total of 0 adds nothing and leaves any existing row in place.
     */
    private void createIndividualObject(ProductAlertsResponse productAlertsResponse) {
        if (isAdded() && null != productAlertsResponse) {
            int total = productAlertsResponse.getMetadata().getTotal();
            if (total > 0) {
                QueryAlerts temp = new QueryAlerts();
                temp.setTitle(productAlertTitle);
                temp.setTotalProducts(total);
                setDisplayImageUrl(productAlertsResponse, temp);
                if (queryAlertsList.size() != 0) {

                    if (queryAlertsList.get(0).getTitle().equals(productAlertTitle)) {
                        queryAlertsList.remove(0);
                        queryAlertsList.add(0, temp);
                    } else {
                        queryAlertsList.add(0, temp);
                    }
                } else {
                    queryAlertsList.add(temp);
                }
            }
        }
    }

    /**
     * Uses the image of the first product alert's product as the row picture, or null when there
     * are no product alerts; if that first alert or its product is null, the image is left unset.
     */
    private void setDisplayImageUrl(ProductAlertsResponse productAlertsResponse, QueryAlerts temp) {
        if (productAlertsResponse == null || productAlertsResponse.getProductAlerts() == null || productAlertsResponse.getProductAlerts().size() == 0) {
            temp.setImage(null);
        } else {
            if (productAlertsResponse.getProductAlerts().size() > 0) {
                ProductAlert productAlert = productAlertsResponse.getProductAlerts().get(0);
                if (productAlert != null && productAlert.getProduct() != null)
                    temp.setImage(productAlert.getProduct().getImage());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setHeader();
        // After the last page pageRequest is null, so returning to the screen makes no request.
        if (null != pageRequest) {
            callbackInterface.changeVisibilityofProgressBar(true);
            getProductSalesAlerts();
        }
        CoreUtils.shoppingContext = "EditAlerts";
    }

    private void setHeader() {
        if (isAdded()) {
            // The fragment must be created with arguments holding a title string.
            String title = getArguments().getString("title");
            callbackInterface.setActionBarTitle(title);
        }
    }

    /**
     * First step of the load chain; the result arrives later through onCallResponse.
     */
    private void getProductSalesAlerts() {
        if (pageRequest != null)
            salesAlertsFacade.syncProductSaleAlerts(pageRequest);
    }

    @Override
    public void onCallResponse(Object responseData, String calledFromwhere) {
        super.onCallResponse(responseData, calledFromwhere);
        switch (calledFromwhere) {
            case TAG:
                gridview_swipe_refresh_layout.setRefreshing(false);
                // Product alerts arrive first and trigger the query-alert request with the same
                // pageRequest, so every page fetch also refreshes the summary row.
                if (responseData instanceof ProductAlertsResponse) {
                    createIndividualObject((ProductAlertsResponse) responseData);
                    getQueryAlerts();
                } else if (responseData instanceof QueryAlertsResponse) {
                    // Query alerts end the chain: progress indicators are hidden, rows are
                    // appended, and the menu is rebuilt because Edit depends on the row count.
                    callbackInterface.changeVisibilityofProgressBar(false);
                    toggleActionBarProgressBar(false);
                    setUpView((QueryAlertsResponse) responseData);
                    if (isAdded()) {
                       getActivity().invalidateOptionsMenu();
                    }
                }
                break;
        }
    }

    private void setUpView(QueryAlertsResponse queryAlertsResponse) {
        queryAlertsListAdapter.setLoading(false);
        // Appends only alerts not already contained in the list, so a repeated page adds no
        // duplicate rows. The next page request comes from the response metadata, and missing
        // metadata ends paging. A null response or alert list leaves the rows and pageRequest
        // unchanged.
        if (null != queryAlertsResponse && null != queryAlertsResponse.getQueryAlerts()) {
            for (QueryAlerts temp : queryAlertsResponse.getQueryAlerts()) {
                if (!queryAlertsList.contains(temp)) {
                    queryAlertsList.add(temp);
                }
            }
            if (queryAlertsList.size() > 0) {
                zeroProduct.setVisibility(View.GONE);
            } else {
                zeroProduct.setVisibility(View.VISIBLE);
            }

            queryAlertsListAdapter.notifyDataSetChanged();

            if (queryAlertsResponse.getMetadata() != null)
                pageRequest = queryAlertsResponse.getMetadata().getNextPageRequest();
            else
                pageRequest = null;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (menu != null) {
            // Clearing first keeps the Edit action from being added twice when the menu is
            // rebuilt.
            menu.clear();

        }
        if (isAdded()) {
            // Edit is offered only when there is at least one query alert: an empty list, or a
            // single row that is the summary row, shows no action.
            if (queryAlertsList != null && queryAlertsList.size() > 0 && (!(queryAlertsList.size() == 1 && queryAlertsList.get(0).getTitle().equals(productAlertTitle)))) {
                inflater.inflate(R.menu.favorite, menu);
                Button action_done_edit_btn = (Button) menu.findItem(R.id.action_create).getActionView().findViewById(R.id.action_delete_txt);
                action_done_edit_btn.setText(getString(R.string.txt_edit).toUpperCase());
                action_done_edit_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        animatePanel();
                    }
                });
            }
        }
    }

    /**
     * Chooses the direction from the panel's visibility. From hidden, it enables selection and
     * slides the panel in. From shown, it deselects every row, disables selection, slides the
     * panel out, drops removeList and returns the delete button to its disabled look.
     */
    private void animatePanel() {
        if (bottomPanel.getVisibility() == View.GONE) {
            queryAlertsListAdapter.setEnableRadioButton(true);
            AnimationUtils.enteryAnimation(activityContext, bottomPanel, R.anim.slide_in_from_bottom);
        } else {
            for (QueryAlerts temp : queryAlertsList) {
                temp.setSelected(false);
            }
            queryAlertsListAdapter.setEnableRadioButton(false);
            AnimationUtils.exitAnimation(getActivity(), bottomPanel, R.anim.slide_out_to_bottom);
            removeList = null;
            btn_deletAlerts.setEnabled(false);
            btn_deletAlerts.setBackgroundColor(ContextCompat.getColor(activityContext, R.color.black));
            btn_deletAlerts.setTextColor(ContextCompat.getColor(activityContext, R.color.grey));
            btn_deletAlerts.setText(getActivity().getResources().getString(R.string.txt_select_alerts));
        }
    }

    private void getQueryAlerts() {
        if (pageRequest != null)
            salesAlertsFacade.syncQuerySaleAlerts(pageRequest);
    }

    @Override
    public void onScrollPositionChanged() {
        // Paging continues only while a next page exists, starting again from the product-alert
        // step.
        if (null != pageRequest) {
            toggleActionBarProgressBar(true);
            getProductSalesAlerts();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Only a return from the product-alert settings screen reloads from the first page;
        // results from the product grid (request 9999) are ignored.
        if (requestCode == 9998) {
            resetView();
        }
    }


}
