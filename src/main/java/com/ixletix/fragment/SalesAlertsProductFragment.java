/*
 * Shows the user's product sale alerts in a pull-to-refresh grid, loads them page by page from the
 * sales-alert facade, and lets the user select alerts and delete them. getProductSalesAlerts sends
 * the current pageRequest. The result comes back asynchronously to onResponse, matched by TAG, and
 * setUpView appends it and stores the next page request, which onScrollPositionChanged uses to
 * fetch more. An edit button in the options menu, shown only when alerts exist, toggles the bottom
 * panel through animatePanel. While the panel is open, grid taps mark alerts into removeList
 * instead of opening the product pager.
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
import android.widget.FrameLayout;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ixletix.ProductViewPagerActivity;
import com.ixletix.R;
import com.ixletix.adapter.ProductAlertsAdapter;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.favourite.IFavoriteFacade;
import com.ixletix.core.model.PageRequest;
import com.ixletix.core.model.Product;
import com.ixletix.core.model.ProductAlert;
import com.ixletix.core.model.ProductAlertsResponse;
import com.ixletix.core.sales.ISalesAlertsFacade;
import com.ixletix.helper.AnimationUtils;
import com.ixletix.helper.CallbackInterface;
import com.ixletix.helper.ScrollListener;
import com.ixletix.helper.Utils;
import com.ixletix.widget.RoboFontTextView;

import java.util.ArrayList;

/**
 * Registered with the adapter as its listener, so the adapter calls onScrollPositionChanged to
 * load the next page and onProductFavorited when a favourite is toggled.
 */
public class SalesAlertsProductFragment extends BaseFragment implements ScrollListener {

    /**
     * Sent with every facade request and compared in onResponse, so responses meant for other
     * screens are ignored.
     */
    private final String TAG = "SalesAlertsListFragment";

    PullToRefreshGridView gridView;

    /**
     * Shared with the adapter, so after onCreateView it is only cleared and appended in place,
     * which keeps the adapter looking at the same instance.
     */
    private ArrayList<ProductAlert> productAlertsList;
    private ProductAlertsAdapter productAlertsListAdapter;

    /**
     * Next page to ask for; it becomes null when a response has no metadata, which stops further
     * paging in onScrollPositionChanged.
     */
    private PageRequest pageRequest;

    private RoboFontTextView zeroProduct;

    private CallbackInterface callbackInterface;

    private FrameLayout bottomPanel;
    private Button btn_deletAlerts;
    /**
     * Alerts marked for deletion; created on the first selection and set to null when the panel
     * closes, so every use checks for null first.
     */
    private ArrayList<ProductAlert> removeList;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must implement CallbackInterface, or this cast throws
        // ClassCastException.
        callbackInterface = (CallbackInterface) activity;
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_sales_alerts_product, container, false);

        gridView = (PullToRefreshGridView) v.findViewById(R.id.gridView);
        bottomPanel = (FrameLayout) v.findViewById(R.id.bottomPanel);
        btn_deletAlerts = (Button) v.findViewById(R.id.btn_deletAlerts);

        zeroProduct = (RoboFontTextView) v.findViewById(R.id.zeroProduct);
        productAlertsList = new ArrayList<ProductAlert>();
        // The adapter reads productAlertsList directly, so every change to the list must be
        // followed by notifyDataSetChanged.
        productAlertsListAdapter = new ProductAlertsAdapter(getActivity(), productAlertsList);
        productAlertsListAdapter.setListener(this);
        productAlertsListAdapter.setCallbackInterface(this);
        gridView.setAdapter(productAlertsListAdapter);

        gridView.setOnItemClickListener(onItemClickListener);
        btn_deletAlerts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAlerts();
            }
        });
        // initView only resets paging and shows the progress bar; the first fetch is made in
        // onResume.
        initView();
        setPullToRefreshCallBack();
        return v;
    }


    private void initView() {
        callbackInterface.changeVisibilityofProgressBar(true);
        // Paging restarts at offset 0 with a page size of 50.
        pageRequest = new PageRequest(50).withOffset(0);
        productAlertsList.clear();
        productAlertsListAdapter.notifyDataSetChanged();
    }

    /**
     * setCallBacks for PULL TO REFRESH
     */
    private void setPullToRefreshCallBack() {

        // Only pull-down does anything: it reloads from the first page, and pull-up is left empty.
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                callbackInterface.changeVisibilityofProgressBar(true);
                resetView();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            }
        });
    }

    /**
     * clears all the data and the alert cache, then reloads the alerts
     */
    private void resetView() {
        // Drops the shown alerts and any pending selection, then clears the facade's alert cache
        // before the new first-page request goes out.
        productAlertsList.clear();
        if (null != removeList){
            removeList.clear();
        }
        productAlertsListAdapter.notifyDataSetChanged();
        ISalesAlertsFacade salesAlertsFacade = (ISalesAlertsFacade) iocContainer.getObject(IOCContainer.ObjectName.SALESALERT_SERVICE,TAG);
        salesAlertsFacade.clearProductAlertCache();
        pageRequest = new PageRequest(50).withOffset(0);
        getProductSalesAlerts();
    }

    public AdapterView.OnItemClickListener onItemClickListener =  new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //start an Intent to product Detail
            if (productAlertsListAdapter.isEnableRadioButton()){
                ProductAlert queryAlerts = productAlertsList.get(position);
                queryAlerts.setSelected(!queryAlerts.isSelected());
                productAlertsListAdapter.notifyDataSetChanged();
                addToRemoveList(queryAlerts, queryAlerts.isSelected());
            }else {
                // The pager gets only the flag and the tapped grid position, not the alert itself.
                Intent intent = new Intent(getActivity(), ProductViewPagerActivity.class);
                intent.putExtra("isComingFromProductAlert", true);
                intent.putExtra("product_position", position);
                startActivity(intent);
            }
        }
    };

    /**
     * delete all the selected Alerts
     */
    private void deleteAlerts(){
        // With nothing ever selected removeList is null and nothing is deleted, but animatePanel
        // below still toggles the open panel closed.
        if (null != removeList) {
            ISalesAlertsFacade salesAlertsFacade = (ISalesAlertsFacade) iocContainer.getObject(IOCContainer.ObjectName.SALESALERT_SERVICE, TAG);
            for (ProductAlert queryAlert : removeList) {
                // Only alerts that carry a product get a delete request, but every selected alert
                // is taken out of the local list.
                if (queryAlert.getProduct() != null) {
                    // String concatenation turns the numeric alert id into the string the facade
                    // expects.
                    salesAlertsFacade.deleteProductAlerts(""+queryAlert.getAlertID());
                }
                productAlertsList.remove(queryAlert);
            }
            removeList.clear();
            productAlertsListAdapter.notifyDataSetChanged();
            updateView();
        }
        animatePanel();
    }

    /**
     * update the Views like setting the menu and if data is zero,
     * show the textview for empty products
     */
    private void updateView() {
        // Rebuilding the menu re-runs onCreateOptionsMenu, so the edit button disappears when the
        // list becomes empty and comes back when it fills.
        getActivity().invalidateOptionsMenu();
        if (productAlertsList.size() <= 0) {
            zeroProduct.setVisibility(View.VISIBLE);
        } else {
            zeroProduct.setVisibility(View.GONE);
        }
    }

    /**
     * @param queryAlerts
     * @param addToRemoveList
     * this mehtod add the selected products to the
     * removeList the Array and show the text in the button
     */
    private void addToRemoveList(ProductAlert queryAlerts, boolean addToRemoveList) {
        if (null == removeList){
            removeList = new ArrayList<ProductAlert>();
        }
        if (addToRemoveList){
            removeList.add(queryAlerts);
        } else {
            removeList.remove(queryAlerts);
        }
        // The delete_btn_txt array must have at least four entries. Indexes 1 and 2 go to
        // Utils.capNumber with the selection count, index 0 starts the enabled label, and index 3
        // prefixes both forms.
        String[] array = getActivity().getResources().getStringArray(R.array.delete_btn_txt);

        btn_deletAlerts.setText(Utils.capNumber(removeList.size(), array[1], array[2]));
        if (removeList.size() > 0){
            btn_deletAlerts.setEnabled(true);
            btn_deletAlerts.setBackgroundColor(getResources().getColor(R.color.buy_btn_bg));
            btn_deletAlerts.setTextColor(getActivity().getResources().getColor(R.color.white));
            // The enabled label is entry 0 in upper case, a space, then capNumber's text for the
            // current count.
            btn_deletAlerts.setText(array[0].toUpperCase() + " ");
            btn_deletAlerts.append(Utils.capNumber(removeList.size(), (array[3].toUpperCase() + " " + array[1].toUpperCase()), (array[3].toUpperCase() + " " + array[2].toUpperCase())));
        } else {
            resetButton();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setHeader();
        // If the panel was left open, animatePanel closes it and clears every selection before the
        // list reloads.
        if (bottomPanel.getVisibility() != View.GONE) {
            animatePanel();
        }
        // Each resume empties the list and fetches again from offset 0, so returning to the screen
        // never keeps stale pages.
        initView();
        getProductSalesAlerts();
    }

    /**
     * set the header Title
     */
    private void setHeader() {
        if (isAdded()) {
            String title = getActivity().getResources().getString(R.string.txt_individual_product_alerts);
            callbackInterface.setActionBarTitle(title);
        }
    }

    /**
     * make server call to fetch the Product alerts
     */
    private void getProductSalesAlerts(){
        ISalesAlertsFacade salesAlertsFacade = (ISalesAlertsFacade) iocContainer.getObject(IOCContainer.ObjectName.SALESALERT_SERVICE, TAG);
        salesAlertsFacade.syncProductSaleAlerts(pageRequest);
    }


    @Override
    public void onResponse(Object responce, String tag) {
        super.onResponse(responce, tag);
        if (tag.equals(TAG)){
            // The refresh indicator is stopped for any response with this tag, even one that is
            // not a ProductAlertsResponse.
            gridView.onRefreshComplete();

            if (responce instanceof ProductAlertsResponse) {
                // The progress bar is hidden only when an alerts response arrives.
                callbackInterface.changeVisibilityofProgressBar(false);
                ProductAlertsResponse alertsResponse = (ProductAlertsResponse) responce;
                setUpView(alertsResponse);
            }
        }
    }

    /**
     * @param alertsResponse
     * set the views from the alertsResponse
     */
    private void setUpView(ProductAlertsResponse alertsResponse) {
        toggleActionBarProgressBar(false);
        productAlertsListAdapter.setLoading(false);

        if ((alertsResponse != null) && (alertsResponse.getProductAlerts() != null)) {
            // New pages are appended, so scrolling builds up the list page by page until
            // pageRequest becomes null.
            productAlertsList.addAll(alertsResponse.getProductAlerts());
            productAlertsListAdapter.notifyDataSetChanged();
        }
        if ((alertsResponse != null) && (alertsResponse.getMetadata() != null)) {
            // The server's metadata decides the next page; without metadata paging stops.
            pageRequest = alertsResponse.getMetadata().getNextPageRequest();
        } else {
            pageRequest = null;
        }
        updateView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The edit button is added only when there are alerts; updateView invalidates the menu so
        // this is re-evaluated after loads and deletions.
        if (isAdded() && productAlertsList != null && productAlertsList.size() > 0) {
            inflater.inflate(R.menu.favorite, menu);
            MenuItem item_search = menu.findItem(R.id.action_create);
            Button createBtn = (Button) item_search.getActionView().findViewById(R.id.logInBtn);
            createBtn.setText(getString(R.string.txt_edit).toUpperCase());
            createBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animatePanel();
                }
            });
        }
    }

    private void animatePanel(){
        // A hidden panel means entering selection mode; otherwise selection mode ends, every alert
        // is deselected and the pending selection is discarded.
        if (bottomPanel.getVisibility() == View.GONE){
            productAlertsListAdapter.setEnableRadioButton(true);
            AnimationUtils.enteryAnimation(activityContext, bottomPanel, R.anim.slide_in_from_bottom);
        } else {
            for (ProductAlert queryAlerts : productAlertsList){
                queryAlerts.setSelected(false);
            }
            // Setting removeList to null makes the next selection start from an empty list.
            removeList = null;
            productAlertsListAdapter.setEnableRadioButton(false);
            AnimationUtils.exitAnimation(getActivity(), bottomPanel, R.anim.slide_out_to_bottom);
            resetButton();
        }
    }

    /**
     * reset the Button to initial condition
     */
    private void resetButton(){
        // Back to the disabled black state with the prompt text, as when nothing is selected.
        btn_deletAlerts.setEnabled(false);
        btn_deletAlerts.setBackgroundColor(getResources().getColor(R.color.black));
        btn_deletAlerts.setTextColor(getActivity().getResources().getColor(R.color.common_signin_btn_text_light));
        btn_deletAlerts.setText(getActivity().getResources().getString(R.string.txt_select_alerts));
    }


    @Override
    public void onScrollPositionChanged() {
        // Paging stops once pageRequest is null; otherwise the action-bar spinner shows while the
        // next page loads.
        if (pageRequest != null) {
            toggleActionBarProgressBar(true);
            getProductSalesAlerts();
        }
    }

    @Override
    public void onProductFavorited(boolean isFavorited, int i) {
        // make call to the favorite facade if the product is favorited or not
        IFavoriteFacade favoriteFacade = (IFavoriteFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.NEW_FAVORITE_SERVICE, TAG);
        // The index comes from the adapter and matches the position in productAlertsList.
        ProductAlert productAlert = productAlertsList.get(i);
        Product mProduct = productAlert.getProduct();
        if (mProduct != null) {
            // isFavorited is the state before the tap, so it is inverted. For example, false with
            // a count of 3 becomes favorited with a count of 4, and addFavorite is called.
            mProduct.setFavorited(!isFavorited);
            productAlertsListAdapter.notifyDataSetChanged();
            if (mProduct.isFavorited()) {
                mProduct.setFavoriteCount(mProduct.getFavoriteCount() + 1);
                favoriteFacade.addFavorite(mProduct.getFavoriteListId(), mProduct);
            } else {
                mProduct.setFavoriteCount(mProduct.getFavoriteCount() - 1);
                favoriteFacade.removeFavorite(mProduct, mProduct.getFavoriteListId());
            }
        }
    }
}
