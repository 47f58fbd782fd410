/*
 * Shows the user's product sale alerts in a paged grid, with an edit mode for picking and deleting
 * alerts and a toggle for favoriting products. On each resume, initView builds a fresh empty list,
 * adapter and first page request, and the alerts are then requested from the sales-alerts facade.
 * Replies come back through onCallResponse, which keeps only those named TAG. setUpView appends
 * each page and stores the next page request, and scrolling fetches that page until it becomes
 * null. The bottom panel's visibility doubles as the edit-mode flag: animatePanel flips it, and
 * leaving edit mode clears every selection and the pending-delete list.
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
import com.ixletix.adapter.ProductAlertsAdapter;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.favorite.IFavoriteFacade;
import com.ixletix.core.model.PageRequest;
import com.ixletix.core.model.Product;
import com.ixletix.core.model.ProductAlert;
import com.ixletix.core.model.ProductAlertsResponse;
import com.ixletix.core.sales.ISalesAlertsFacade;
import com.ixletix.core.util.Tracking;
import com.ixletix.helper.AnimationUtils;
import com.ixletix.helper.CallbackInterface;
import com.ixletix.helper.ScrollListener;
import com.ixletix.helper.IxleTixUtils;
import com.ixletix.helper.Utils;

import java.util.ArrayList;

public class SalesAlertsProductSettingFragment extends BaseFragment implements ScrollListener, AdapterView.OnItemClickListener {
    /**
     * The facade is fetched under this name, and onCallResponse drops any reply whose name
     * differs, so this string ties requests to their replies.
     */
    private final String TAG = "SalesAlertsListFragment";

    @BindView(R.id.gridView)
    GridView gridView;
    @BindView(R.id.gridview_swipe_refresh_layout)
    SwipeRefreshLayout gridview_swipe_refresh_layout;
    @BindView(R.id.bottomPanel)
    FrameLayout bottomPanel;
    @BindView(R.id.zeroProduct)
    TextView zeroProduct;
    @BindView(R.id.btn_deletAlerts)
    Button btn_deletAlerts;

    /**
     * productAlertsList is shared with the adapter and changed in place, so every change must be
     * followed by notifyDataSetChanged. removeList stays null until the first selection and goes
     * back to null when edit mode closes.
     */
    private ArrayList<ProductAlert> productAlertsList, removeList;
    private ProductAlertsAdapter productAlertsListAdapter;
    /**
     * Holds the next page to fetch; null means there are no more pages, and
     * onScrollPositionChanged then stops loading.
     */
    private PageRequest pageRequest;
    private ISalesAlertsFacade salesAlertsFacade;
    private CallbackInterface callbackInterface;

    public SalesAlertsProductSettingFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement CallbackInterface.
        callbackInterface = (CallbackInterface) activity;
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sales_alerts_product_setting, container, false);
        ButterKnife.bind(this, view);
        initView();
        setPullToRefreshCallBack();
        return view;
    }

    /**
     * Runs from both onCreateView and onResume, so each resume discards the previous list and
     * adapter and paging starts again from offset 0.
     */
    private void initView() {

        productAlertsList = new ArrayList<ProductAlert>();
        salesAlertsFacade = (ISalesAlertsFacade) iocContainer.getObject(IOCContainer.ObjectName.SALESALERT_SERVICE, TAG);

        productAlertsListAdapter = new ProductAlertsAdapter(getActivity(), productAlertsList, this);
        productAlertsListAdapter.setListener(this);
        productAlertsListAdapter.setCallbackInterface(this);
        gridView.setAdapter(productAlertsListAdapter);
        gridView.setOnItemClickListener(this);

        btn_deletAlerts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAlerts();
            }
        });
        // Shown here and hidden in onCallResponse once a ProductAlertsResponse arrives.
        if (callbackInterface != null) {
            callbackInterface.changeVisibilityofProgressBar(true);
        }
        // resetView builds the same first-page request.
        pageRequest = new PageRequest(50).withOffset(0);
        productAlertsList.clear();
        productAlertsListAdapter.notifyDataSetChanged();
    }

    private void setPullToRefreshCallBack() {
        gridview_swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                resetView();
            }
        });
    }

    /**
     * The list must be emptied before fetching because setUpView appends to it; without the clear,
     * a refresh would duplicate every alert.
     */
    private void resetView() {
        productAlertsList.clear();
        if (removeList != null) {
            removeList.clear();
        }
        salesAlertsFacade.clearProductAlertCache();
        pageRequest = new PageRequest(50).withOffset(0);
        getProductSalesAlerts();
    }

    /**
     * For each selected alert that has a product, asks the facade to delete it by product id and
     * sends an analytics event. Alerts without a product are only dropped from the local list.
     * Finally, animatePanel toggles edit mode, closing the panel when it is showing.
     */
    private void deleteAlerts() {
        if (removeList != null) {
            for (ProductAlert alert : removeList) {
                if (alert.getProduct() != null) {
                    salesAlertsFacade.deleteProductAlerts("" + alert.getProduct().getId());
                    ((ApplicationClass) getActivity().getApplicationContext()).getTracker().send(new HitBuilders.EventBuilder()
                            .setCategory("Sale Alert")
                            .setAction("Product Deleted")
                            .setLabel("Sale Alert - Product Deleted")
                            .build());
                }
                // Removes the alert from the shown list even when it had no product to delete
                // remotely.
                productAlertsList.remove(alert);
            }
            removeList.clear();
            productAlertsListAdapter.notifyDataSetChanged();
            updateView();
        }
        animatePanel();
    }

    private void updateView() {
        // Forces onCreateOptionsMenu to run again, so the Edit action disappears once the list is
        // empty.
        getActivity().invalidateOptionsMenu();
        if (productAlertsList.size() <= 0) {
            zeroProduct.setVisibility(View.VISIBLE);
        } else {
            zeroProduct.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In edit mode a tap toggles the alert's selection; otherwise it opens the product pager
        // at the tapped index.
        if (productAlertsListAdapter.isEnableRadioButton()) {
            ProductAlert alert = productAlertsList.get(position);
            alert.setSelected(!alert.isSelected());
            productAlertsListAdapter.notifyDataSetChanged();
            addToRemoveList(alert, alert.isSelected());
        } else {
            Intent intent = IxleTixUtils.getProductViewPagerIntent(activityContext);
            intent.putExtra("isComingFromProductAlert", true);
            intent.putExtra("product_position", position);
            startActivity(intent);
        }
    }

    /**
     * Keeps removeList in step with each toggle and relabels the delete button. When the count
     * drops to 0, the button returns to its disabled state.
     */
    private void addToRemoveList(ProductAlert queryAlerts, boolean selected) {
        if (removeList == null) {
            removeList = new ArrayList<ProductAlert>();
        }
        if (selected) {
            removeList.add(queryAlerts);
        } else {
            removeList.remove(queryAlerts);
        }
        // Indices 0 to 3 are read below, so this array needs at least four entries.
        String[] delete_txt = getActivity()
                .getResources().getStringArray(R.array.delete_btn_txt);
        if (removeList.size() <= 0) {
            resetButton();
        } else {
            btn_deletAlerts.setEnabled(true);
            btn_deletAlerts.setBackgroundColor(ContextCompat.getColor(activityContext, R.color.primaryGreen));
            btn_deletAlerts.setTextColor(ContextCompat.getColor(activityContext, R.color.white));
            String text = delete_txt[0].toUpperCase() + " "
                    + Utils.capNumber(removeList.size(),
                    delete_txt[3].toUpperCase() + " " + delete_txt[1].toUpperCase(),
                    delete_txt[3].toUpperCase() + " " + delete_txt[2].toUpperCase());
            btn_deletAlerts.setText(text);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setHeader();
        // If edit mode is still open, close it first so that selections and removeList are cleared
        // before initView replaces the list.
        if (bottomPanel.getVisibility() != View.GONE) {
            animatePanel();
        }
        initView();
        getProductSalesAlerts();
    }

    private void setHeader() {
        if (isAdded()) {
            String title = getActivity().getResources().getString(R.string.txt_individual_product_alerts);
            callbackInterface.setActionBarTitle(title);
        }
    }

    private void getProductSalesAlerts() {
        salesAlertsFacade.syncProductSaleAlerts(pageRequest);
    }

    @Override
    public void onCallResponse(Object data, String calledBackName) {
        super.onCallResponse(data, calledBackName);
        if (!calledBackName.equals(TAG)) {
            return;
        }
        // The refresh spinner stops for any reply with a matching name, even one that is not a
        // ProductAlertsResponse.
        gridview_swipe_refresh_layout.setRefreshing(false);
        if (data instanceof ProductAlertsResponse) {
            if (callbackInterface != null) {
                callbackInterface.changeVisibilityofProgressBar(false);
            }
            setUpView((ProductAlertsResponse) data);
        }
    }

    /**
     * Pages accumulate: a first reply with 50 alerts and metadata fills the list and stores the
     * next request, and the next scroll appends the following page. A reply without metadata sets
     * pageRequest to null and ends paging.
     */
    private void setUpView(ProductAlertsResponse productAlertsResponse) {
        toggleActionBarProgressBar(false);
        productAlertsListAdapter.setLoading(false);
        if (productAlertsResponse != null && productAlertsResponse.getProductAlerts() != null) {
            productAlertsList.addAll(productAlertsResponse.getProductAlerts());
            productAlertsListAdapter.notifyDataSetChanged();
        }
        if (productAlertsResponse != null && productAlertsResponse.getMetadata() != null) {
            pageRequest = productAlertsResponse.getMetadata().getNextPageRequest();
        } else {
            pageRequest = null;
        }
        updateView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (isAdded()) {
            // The Edit action appears only while at least one alert is listed.
            if (productAlertsList != null && productAlertsList.size() > 0) {
                inflater.inflate(R.menu.favorite, menu);
                Button button = (Button) menu.findItem(R.id.action_create).
                        getActionView().findViewById(R.id.button2);
                button.setText(getString(R.string.txt_edit).toUpperCase());
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        animatePanel();
                    }
                });
            }
        }
    }

    /**
     * Entering edit mode turns on selection controls in the adapter and slides the panel in.
     * Leaving it unselects all alerts, drops removeList and resets the delete button.
     */
    private void animatePanel() {
        if (bottomPanel.getVisibility() == View.GONE) {
            productAlertsListAdapter.setEnableRadioButton(true);
            AnimationUtils.enteryAnimation(activityContext, bottomPanel, R.anim.slide_in_from_bottom);
        } else {
            for (ProductAlert alert : productAlertsList) {
                alert.setSelected(false);
            }
            removeList = null;
            productAlertsListAdapter.setEnableRadioButton(false);
            AnimationUtils.exitAnimation(getActivity(), bottomPanel, R.anim.slide_out_to_bottom);
            resetButton();
        }
    }

    /**
     * The disabled look: black background, grey text and the select-alerts prompt.
     */
    private void resetButton() {
        btn_deletAlerts.setEnabled(false);
        btn_deletAlerts.setBackgroundColor(ContextCompat.getColor(activityContext, R.color.black));
        btn_deletAlerts.setTextColor(ContextCompat.getColor(activityContext, R.color.grey));
        btn_deletAlerts.setText(getActivity().getResources().getString(R.string.txt_select_alerts));
    }

    @Override
    public void onScrollPositionChanged() {
        // A null pageRequest means the last page has already been loaded.
        if (pageRequest != null) {
            toggleActionBarProgressBar(true);
            getProductSalesAlerts();
        }
    }

    /**
     * isFavorited is the state before the tap. The product is flipped to the opposite state, and
     * the matching add or remove call and event log follow that new state. Nothing happens if the
     * alert has no product.
     */
    @Override
    public void onProductFavorited(boolean isFavorited, int position) {
        IFavoriteFacade iFavoriteFacade = (IFavoriteFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.NEW_FAVORITE_SERVICE, TAG);
        Product product = productAlertsList.get(position).getProduct();
        if (product == null) {
            return;
        }
        product.setFavorited(!isFavorited);
        productAlertsListAdapter.notifyDataSetChanged();
        if (product.isFavorited()) {
            iFavoriteFacade.addFavorite(product.getFavoriteListId(), product);
            Tracking.logUserEvent("Favorite", product.getId());
        } else {
            iFavoriteFacade.removeFavorite(product, product.getFavoriteListId());
            Tracking.logUserEvent("Unfavorite", product.getId());
        }
    }
}
