/*
 * Runs the app's main screen: a navigation drawer, a search box in the action bar, and a content
 * frame into which numbered fragments are switched. onCreate inflates and binds the views, wires
 * the drawer and search listeners, subscribes the activity to the shared response publisher,
 * registers for push messages when Play Services is usable, and starts several background
 * requests. Their replies come back through onResponse, which fills search suggestions, refreshes
 * the menu, shows the first fragment once favourite lists arrive, or opens a product screen.
 * onResume re-subscribes and reads push-notification extras, and onPause unsubscribes, so no
 * responses are delivered here between onPause and the next onResume.
 */
package com.ixletix;

import android.app.ActionBar;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.adobe.mobile.Config;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.category.ICategoryFacade;
import com.ixletix.core.department.IDepartmentNavigationFacade;
import com.ixletix.core.favourite.IFavoriteFacade;
import com.ixletix.core.favourite.model.FavoriteListsResponse;
import com.ixletix.core.filter.FilterName;
import com.ixletix.core.login.IAuthenticationFacade;
import com.ixletix.core.login.model.UserResponse;
import com.ixletix.core.model.PageRequest;
import com.ixletix.core.model.Product;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.core.model.ShopListResponse;
import com.ixletix.core.product.IProductFacade;
import com.ixletix.core.sales.ISalesAlertsFacade;
import com.ixletix.core.shop.IShopFacade;
import com.ixletix.core.sponsors.ISponsorFacade;
import com.ixletix.core.suggestion.ISuggestionFacade;
import com.ixletix.core.suggestion.model.SuggestionResponse;
import com.ixletix.gcm.GcmUtils;
import com.ixletix.helper.AnimationUtils;
import com.ixletix.helper.Logger;
import com.ixletix.helper.Utils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Implementation of App's Main Navigation Activity
 */
public class AppLandingActivity extends BaseActivity {

    /**
     * Application context, cast to ApplicationClass wherever the analytics tracker is needed and
     * passed to GcmUtils.
     */
    private Context context;
    /**
     * The three annotated fields are null until ButterKnife.inject in onCreate fills them, so
     * nothing may use them before that call.
     */
    @InjectView(R.id.drawer_layout)
    protected DrawerLayout mDrawerLayout;

    @InjectView(R.id.left_drawer)
    protected ListView mDrawerList;

    @InjectView(R.id.progressBar)
    protected LinearLayout mProgressBar;

    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Index of the checked drawer row; a click on the row already at this index is ignored.
     */
    private int currentPos;
    /**
     * Registration id read back by GcmUtils; an empty value means the device still has to
     * register.
     */
    private String regid;
    private GoogleCloudMessaging gcm;
    /**
     * Shared ProductQuery singleton; moveToFragment clears its filters and onResume clears its
     * text search.
     */
    private ProductQuery productQuery;
    private AutoCompleteTextView searchAutoComplete;

    private View searchView;
    private String singularProduct;
    private String pluralProducts;
    /**
     * True while the current screen was reached from a push notification; it stops onResponse from
     * picking the default fragment and makes Back return to fragment 31 instead of leaving.
     */
    private boolean fromPushNotification;

    /**
     * Launch intent, kept until the first FavoriteListsResponse has used its "tag" extra; it is
     * then set to null, so later responses do not switch fragments again until onNewIntent stores
     * a new one.
     */
    private Intent intent;
    public final String TAG = "AppLandingActivity";
    /**
     * Set when a product from a push opens the detail screen, so the next onResume moves this
     * screen to fragment 31.
     */
    private boolean urlPushNotification;

    public AppLandingActivity() {
        fromPushNotification = false;
        urlPushNotification = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        // Crash reporting is started only when Logger.DEBUG is false.
        if (!Logger.DEBUG) {
            Crashlytics.start(this);
        }
        Config.setContext(getApplicationContext());
        setContentView(R.layout.activity_app_landing);
        // Binding must come before calledAfterViewInjection, which uses the drawer fields straight
        // away.
        ButterKnife.inject(this);
        intent = getIntent();
        // A "location_changed" extra clears cached data and shows fragment 31 before the rest of
        // setup runs.
        checkForLocationChange(intent);
        // Reads the "position" extra from the intent field, so the field has to be assigned first.
        calledAfterViewInjection();
        // Creates searchAutoComplete, which onResume and onResponse dereference, so it must run
        // before either can be called.
        setActionBarView();
        // Subscribing before the requests below lets their responses reach onResponse.
        IOCContainer.getInstance().publisher.registerResponseSubscribe(this);
        // Registration happens only when checkPlayServices returns true; on failure it may instead
        // show a dialog or finish the activity.
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(this);
            GcmUtils gcmUtils = new GcmUtils(TAG, gcm, context);
            regid = gcmUtils.getRegistrationId(context);

            // An empty id means no stored registration, so registration runs in the background;
            // otherwise a returning-user event is sent.
            if (regid.isEmpty()) {
                gcmUtils.registerInBackground();
            } else {
                //Returning Users
                Tracker t = ((ApplicationClass) context).getTracker();
                t.send(new HitBuilders.EventBuilder().setCategory("GCM").setAction("Returning User").setLabel("GCM Returning User")
                        .build());
            }
        }

        // Of these requests, the favourite-list one matters for navigation: its response is what
        // picks the first fragment in onResponse.
        fetchUser();
        fetchProductSaleAlert();
        fetchQuerySalealert();
        fetchCategoryList();
        fetchFavoriteList();

    }

    private void fetchCategoryList() {
        // Each facade in this class is looked up from IOCContainer by service name together with
        // this activity's TAG.
        ICategoryFacade categoryFacade = ((ICategoryFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.CATEGORY_SERVICE, AppLandingActivity.this.TAG));
        categoryFacade.fetchCategory();
    }

    @Override
    public void onResponse(Object response, String tag) {
        // Chooses the action by the runtime type of the response; responses of any other type are
        // ignored.
        if (response instanceof SuggestionResponse) {
            SuggestionResponse suggestionResponse = (SuggestionResponse) response;
            // Each suggestion response replaces the adapter, so the dropdown only ever shows the
            // latest list.
            ArrayAdapter<String> suggestAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, suggestionResponse.getSuggestions());
            suggestAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            searchAutoComplete.setAdapter(suggestAdapter);
        }
        else if (response instanceof ShopListResponse) {
            // A new shop list rebuilds the options menu.
            invalidateOptionsMenu();
        } else if (response instanceof FavoriteListsResponse) {
            // Move to fragment
            if ((null != intent) && (!fromPushNotification)) {
                Integer fragTag = (Integer) intent.getSerializableExtra("tag");
                if (null == fragTag) {
                    moveToFragment(31, false);
                } else {
                    moveToFragment(fragTag, false);
                }
                intent = null;
            }
        }
        else if (response instanceof Product) {
            // A Product only arrives here after fetchProductFromPush; it opens the detail screen,
            // and the flag makes the next onResume return this screen to fragment 31.
            Product modelObject = (Product) response;
            Intent productDetail = new Intent(context, ProductViewPagerActivity.class);
            productDetail.putExtra("isProductSaleAlertObject", true);
            productDetail.putExtra("product", modelObject);
            productDetail.putExtra("fromProductPush", true);
            urlPushNotification = true;
            startActivity(productDetail);
        }
    }

    /**
     * Sets up the drawer and the pluralisation strings; it needs the injected views and the intent
     * field, and ends by checking the drawer row given by the "position" extra, which defaults to
     * 0.
     */
    void calledAfterViewInjection() {
        productQuery = ProductQuery.getInstance();
        setProgressBarIndeterminate(true);
        // set a custom shadow that overlays the main content when the
        // drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.ic_drawer_shadow, Gravity.START);
        enableActionBarasUpIndicator(true);
        // The toggle ties the home icon to the drawer, and each settled open or close rebuilds the
        // options menu.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open,
                R.string.drawer_close) {
            /**
             * Called when a drawer has settled in a completely closed state.
             */
            public void onDrawerClosed(View view) {
                AppLandingActivity.this.invalidateOptionsMenu(); // creates call to
                // onPrepareOptionsMenu()
            }

            /**
             * Called when a drawer has settled in a completely open state.
             */
            public void onDrawerOpened(View drawerView) {
                AppLandingActivity.this.invalidateOptionsMenu(); // creates call to
                // onPrepareOptionsMenu()
            }
        };
        mDrawerToggle.setDrawerIndicatorEnabled(true);

        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        singularProduct = getString(R.string.product);
        pluralProducts = getString(R.string.products);

        // The adapter has to be set before setItemChecked, which marks one of its rows.
        setNavigationItems();
        int pos = intent.getIntExtra("position", 0);
        currentPos = pos;
        mDrawerList.setItemChecked(currentPos, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause removed the subscription, so it is added again on every resume.
        IOCContainer.getInstance().publisher.registerResponseSubscribe(this);
        // Clearing the text search and the box means a search started earlier does not carry over
        // to this screen; setText("") also fires afterTextChanged, which calls getSuggestions("")
        // and clears the text search once more.
        productQuery.setTextSearch(null);
        searchAutoComplete.setText("");
        checkPlayServices();
        // Reads getIntent on each resume; the push extra is removed on first use, so the same
        // notification is handled only once.
        handlePushNotifications();

        if (urlPushNotification) {
            urlPushNotification = false;
            moveToFragment(31, false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops responses from being delivered while the activity is not in the foreground.
        IOCContainer.getInstance().publisher.unregisterResponseSubscribe(this);
    }

    private void setNavigationItems() {
        // The labels come from getNavOptions, and single-choice mode keeps at most one row
        // checked.
        mDrawerList.setAdapter(new ArrayAdapter(this, R.layout.drawer_list_item, getNavOptions()));
        mDrawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button opens or closes the drawer; every other item goes to BaseActivity.
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
                    mDrawerLayout.closeDrawer(mDrawerList);
                } else {
                    mDrawerLayout.openDrawer(mDrawerList);
                }
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * The drawer is always closed on click. A row other than the current one clears the push state
     * and moves to the fragment that getNavFragmentTag gives for that row.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mDrawerLayout.closeDrawer(mDrawerList);

            if (currentPos != position) {
                currentPos = position;
                fromPushNotification = false;
                moveToFragment(getNavFragmentTag(position), false);
            }
        }
    }

    /**
     * Every switch starts from an empty back stack and cleared filters. Tag 35 shows the search
     * box in the action bar; tags 31, 24 and 41 hide it; any other tag is replaced by 31, so
     * moveToFragment(7, false) shows fragment 31 with the search box hidden.
     */
    private void moveToFragment(int position, boolean addtoBackStack) {
        // Always clear backstack
        clearFragmentStack();
        productQuery.clearFilters();
        switch (position) {

            case 31:
            case 24:
            case 41:
                actionBar.setDisplayShowCustomEnabled(false);
                break;
            case 35:
                actionBar.setDisplayShowCustomEnabled(true);
                break;
            default:
                position = 31;
                actionBar.setDisplayShowCustomEnabled(false);
                break;

        }
        switchtoFragment(position, addtoBackStack, R.id.content_frame, true);
    }

    /**
     * The count is read once, and each entry is popped by its id inclusively, so it leaves the
     * stack together with everything above it.
     */
    private void clearFragmentStack() {
        int count, i;
        count = getFragmentManager().getBackStackEntryCount();
        for (i = 0; i < count; i++) {
            int id;
            id = getFragmentManager().getBackStackEntryAt(i).getId();
            getFragmentManager().popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

    }

    /**
     * Calls to setTitle leave the action bar title unchanged.
     */
    @Override
    public void setTitle(CharSequence title) {
        //do nothing
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is stored both in the field, for the FavoriteListsResponse branch, and
        // through setIntent, for handlePushNotifications, which reads getIntent on the next
        // resume.
        super.onNewIntent(intent);
        this.intent = intent;
        setIntent(intent);
        checkForLocationChange(intent);
    }

    /**
     * In case of Location Change OR Any housekeeping, clear all cache in this method
     *
     * @param intent
     */
    private void checkForLocationChange(Intent intent) {
        boolean locationChanged = intent.getBooleanExtra("location_changed", false);
        if (locationChanged) {
            clearCacheDepartmentList();
            clearCacheShops();
            clearCacheSponsor();
            clearCacheCategory();
            switchtoFragment(31, false, R.id.content_frame, true);
        }
    }

    /**
     * Builds the search view once; it starts hidden, and only moveToFragment with tag 35 shows it.
     */
    private void setActionBarView() {
        searchView = LayoutInflater.from(this).inflate(R.layout.layout_actionbar_searchview, null);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        searchAutoComplete = ((AutoCompleteTextView) searchView.findViewById(R.id.searchView));
        setEditorAction(searchAutoComplete);
        updateActionBarView();
        addCustomViewInActionBar(searchView);
    }

    protected void addCustomViewInActionBar(View _searchView) {
        // The custom view is centred in the action bar.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(Gravity.CENTER);
        actionBar.setCustomView(_searchView, layoutParams);
    }

    /**
     * Only the keyboard search action is handled: it sends an analytics event and runs the search,
     * returning true so the key is consumed; other actions return false and keep their default
     * behaviour.
     */
    private void setEditorAction(EditText editText) {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchTerm = v.getText().toString();
                    Tracker analyticsTracker = appContext.getTracker();
                    analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Search")
                            .setAction("Tab Search Keyboard").setLabel("Search - " + searchTerm).build());

                    callWithSearch(searchTerm);

                    result = true;
                } else {
                    result = false;
                }
                return result;
            }
        });
    }

    private void updateActionBarView() {
        searchView.clearFocus();
        // Picking a suggestion searches for that exact text, read from the adapter that onResponse
        // last set.
        searchAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String selectedSearchTerm = (String) searchAutoComplete.getAdapter().getItem(position);
                Tracker analyticsTracker = appContext.getTracker();
                analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Search")
                        .setAction("Tab Search Suggestion").setLabel("Search - " + selectedSearchTerm).build());

                callWithSearch(selectedSearchTerm);

            }
        });

        searchAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //do nothing
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the programmatic clear in onResume, so each
                // keystroke asks for suggestions.
                getSuggestions(s.toString());
            }
        });
        searchAutoComplete.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchTerm = v.getText().toString();
                    Tracker analyticsTracker = appContext.getTracker();
                    analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Search")
                            .setAction("Tab Search Keyboard").setLabel("Search - " + searchTerm).build());

                    callWithSearch(v.getText().toString());
                    result = true;

                } else {
                    result = false;
                }
                return result;
            }
        });
    }

    /**
     * Fetches search suggestions for the given text, or clears the text search when it is empty.
     *
     * @param newText
     */
    protected void getSuggestions(String newText) {
        // Non-empty text starts a suggestion request whose result comes back as a
        // SuggestionResponse; empty text sends no request and only clears the text search.
        if (newText.length() > 0) {
            ISuggestionFacade suggestionFacade = ((ISuggestionFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.SUGGESTION_SERVICE, AppLandingActivity.this.TAG));
            suggestionFacade.fetchSuggestionList(null, newText);
        } else {
            ProductQuery.getInstance().setTextSearch(null);
        }
    }

    /**
     * Records the term as a suggestion and stores it as the text search on the shared ProductQuery
     * before starting ProductGridActivity with "isSalesAlert" set to true.
     */
    private void callWithSearch(String lSearchTerm) {
        addSuggestion(lSearchTerm);
        ProductQuery productQuery = ProductQuery.getInstance();
        productQuery.setTextSearch(lSearchTerm);
        Intent intent = new Intent(this, ProductGridActivity.class);
        intent.putExtra("isSalesAlert", true);
        startActivity(intent);

    }

    private void addSuggestion(String searchTerm) {
        ISuggestionFacade suggestionFacade = ((ISuggestionFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.SUGGESTION_SERVICE, AppLandingActivity.this.TAG));
        suggestionFacade.submitSuggestion(searchTerm);
    }

    private void fetchUser() {
        IAuthenticationFacade fetchUser = ((IAuthenticationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, AppLandingActivity.this.TAG));
        UserResponse response = fetchUser.getUserResponse();
        // A token is requested only when a stored user response with a login token exists.
        if (response != null && response.loginToken != null) {
            fetchUser.getToken();
        }

    }

    private void fetchFavoriteList() {
        IFavoriteFacade favoriteFacade = ((IFavoriteFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.NEW_FAVORITE_SERVICE, AppLandingActivity.this.TAG));
        favoriteFacade.getFavoriteLists(new PageRequest(36));
    }

    private void fetchProductSaleAlert() {
        ISalesAlertsFacade salesAlertsFacade = ((ISalesAlertsFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.SALESALERT_SERVICE, AppLandingActivity.this.TAG));
        salesAlertsFacade.syncProductSaleAlerts(new PageRequest(50));
    }

    private void fetchQuerySalealert() {
        ISalesAlertsFacade salesAlertsFacade = ((ISalesAlertsFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.SALESALERT_SERVICE, AppLandingActivity.this.TAG));
        salesAlertsFacade.syncQuerySaleAlerts(new PageRequest(50));
    }

    private void clearCacheDepartmentList() {
        IDepartmentNavigationFacade departmentFacade = ((IDepartmentNavigationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.DEPARTMENT_SERVICE, AppLandingActivity.this.TAG));
        departmentFacade.resetCachedDepartmentResponse();
    }

    private void clearCacheShops() {
        IShopFacade shopFacade = ((IShopFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.SHOP_SERVICE, AppLandingActivity.this.TAG));
        shopFacade.resetCachedShopResponse();
    }

    private void clearCacheSponsor() {
        ISponsorFacade sponsorFacade = ((ISponsorFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.SPONSER_SERVICE, AppLandingActivity.this.TAG));
        sponsorFacade.resetCachedSponsorResponse();
    }

    private void clearCacheCategory() {
        ICategoryFacade sponsorFacade = ((ICategoryFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.CATEGORY_SERVICE, AppLandingActivity.this.TAG));
        sponsorFacade.clearCategory();
    }

    /**
     * Called from onDestroy, so cached favourite lists are dropped when this screen is destroyed.
     */
    private void clearFavoriteCache() {
        IFavoriteFacade favoriteNewFacade = ((IFavoriteFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.NEW_FAVORITE_SERVICE, AppLandingActivity.this.TAG));
        favoriteNewFacade.clearFavoriteCache();
    }

    /**
     * The fetched product comes back as a Product in onResponse, which opens the detail screen.
     */
    private void fetchProductFromPush(long productId) {
        IProductFacade productFacade = ((IProductFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.PRODUCT_SERVICES, AppLandingActivity.this.TAG));

        productFacade.fetchProductById(productId);
    }

    @Override
    public void setActionBarSubTitle(int count) {
        super.setActionBarSubTitle(count);
        // The singular and plural strings are loaded in calledAfterViewInjection and must be set
        // before this runs.
        actionBar.setSubtitle(Utils.capNumber(count, singularProduct, pluralProducts));
    }

    @Override
    public void setActionBarSubTitle(String strTitle) {
        actionBar.setSubtitle(strTitle);
    }

    @Override
    public void changeVisibilityofProgressBar(boolean isVisible) {
        // The progress overlay is faded through its alpha rather than hidden, so it stays in the
        // layout either way.
        if (isVisible) {
            AnimationUtils.animateAlpha(mProgressBar, 1f);
        } else {
            AnimationUtils.animateAlpha(mProgressBar, 0f);
        }
    }

    @Override
    public void toggleActionBarProgressBar(boolean isLoading) {
        super.toggleActionBarProgressBar(isLoading);
        this.setProgressBarIndeterminateVisibility(isLoading);
    }

    @Override
    public void onErrorResponse(Exception serverException) {
        // After an error, both progress indicators are turned off.
        super.onErrorResponse(serverException);
        changeVisibilityofProgressBar(false);
        toggleActionBarProgressBar(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearFavoriteCache();
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If it
     * doesn't, display a dialog that allows users to download the APK from the
     * Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                try {
                    GooglePlayServicesUtil.getErrorDialog(resultCode, this, GcmUtils.PLAY_SERVICES_RESOLUTION_REQUEST).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.i(TAG, "This device is not supported.");
                Tracker t = ((ApplicationClass) context).getTracker();
                t.send(new HitBuilders.EventBuilder().setCategory("Error").setAction("Play Services Bad Device")
                        .setLabel("Error Play Services Bad Device").build());
                finish();
            }
            Log.i(TAG, "No valid Google Play Services APK found.");
            Tracker t = ((ApplicationClass) context).getTracker();
            t.send(new HitBuilders.EventBuilder().setCategory("Error").setAction("Play Services Missing")
                    .setLabel("Error Play Services Missing").build());
            return false;
        }
        return true;
    }

    /**
     * Acts only when the intent carries the "fromPushNotification" extra, then removes it. Only a
     * single-product link returns early. Every other push ends with the unclassified event and
     * fragment 24, including a two-segment browse link, which sends its own event first. For
     * example, "/browse?prodid=123" has one path segment and a digit-only id, so product 123 is
     * fetched.
     */
    private void handlePushNotifications() {
        Intent thisIntent = getIntent();
        if (null != thisIntent && (thisIntent.hasExtra("fromPushNotification"))) {
            fromPushNotification = true;
            thisIntent.removeExtra("fromPushNotification");
            Tracker t = ((ApplicationClass) context).getTracker();
            t.send(new HitBuilders.EventBuilder().setCategory("GCM").setAction("Push Click").setLabel("GCM Push Click")
                    .build());

            String notificationId = thisIntent.getStringExtra("pushNotificationId");
            String userId = thisIntent.getStringExtra("pushNotificationUser");
            String notificationUrl = thisIntent.getStringExtra("pushNotificationUrl");

            // Delivery is reported only when the push carries a notification id.
            if (!TextUtils.isEmpty(notificationId)) {
                sendPushTracking(notificationId, userId);
            }

            if (!TextUtils.isEmpty(notificationUrl)) {
                // The whole URL is lowercased before parsing, so scheme, host, path and query
                // values are compared in lower case.
                Uri uri = Uri.parse(notificationUrl.toLowerCase());

                if (uri.getScheme().equals("http") || uri.getScheme().equals("https")) {
                    ArrayList<String> localeDomains = new ArrayList<String>();
                    localeDomains.add("storefront.example");
                    localeDomains.add("storefront-uk.example");
                    localeDomains.add("storefront-au.example");
                    localeDomains.add("storefront-ca.example");
                    localeDomains.add("storefront-de.example");
                    localeDomains.add("storefront-fr.example");
                    localeDomains.add("storefront-jp.example");

                    for (String domain : localeDomains) {
                        // A host matches when it ends with a listed domain, so subdomains match
                        // too; the path must also start with "/browse".
                        if (uri.getHost().endsWith(domain) && uri.getPath().startsWith("/browse")) {
                            if (uri.getPathSegments().size() == 2) {
                                t.send(new HitBuilders.EventBuilder().setCategory("GCM")
                                        .setAction("Push Product Query").setLabel("GCM Push Product Query").build());

                            } else if (uri.getPathSegments().size() == 1) {
                                if (!TextUtils.isEmpty(uri.getQueryParameter("prodid"))) {
                                    String productId = uri.getQueryParameter("prodid");

                                    // isDigitsOnly rejects signs; a digit string too large for a
                                    // long still makes parseLong throw, which is caught, and the
                                    // push falls through to the unclassified case.
                                    if (!TextUtils.isEmpty(productId) && TextUtils.isDigitsOnly(productId)) {
                                        long productIdLong;

                                        try {
                                            productIdLong = Long.parseLong(productId);

                                            t.send(new HitBuilders.EventBuilder().setCategory("GCM")
                                                    .setAction("Push Single Product")
                                                    .setLabel("GCM Push Single Product").build());

                                            fetchProductFromPush(productIdLong);

                                            return;
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            }
                        }
                    }
                }

            }
            t.send(new HitBuilders.EventBuilder().setCategory("GCM").setAction("Push Unclassified")
                    .setLabel("GCM Push Unclassified").build());
            moveToFragment(24, false);
        }
    }

    /**
     * Turns a browse URL into filters on the shared ProductQuery and returns true only when every
     * query parameter name was recognised. Path segment 1 is the default category, so the URL
     * needs at least two segments or get(1) throws. Any malformed filter returns false at once and
     * leaves filters already added in place. For example, "/browse/123?cat=9&foo=1" sets category
     * "9" and returns false because "foo" remains.
     */
    private boolean generateProductQuery(Uri uri) {
        Set<String> queryParams = uri.getQueryParameterNames();
        List<String> remainingParams = new ArrayList<String>();
        remainingParams.addAll(queryParams);

        productQuery = ProductQuery.getInstance();
        productQuery.clearFilters();

        String categoryId = uri.getPathSegments().get(1);

        // Category
        if (!TextUtils.isEmpty(uri.getQueryParameter("cat"))) {
            categoryId = uri.getQueryParameter("cat");
            remainingParams.remove("cat");
        }

        productQuery.setCategoryId(categoryId);

        // Textsearch
        if (!TextUtils.isEmpty(uri.getQueryParameter("fts"))) {
            // Every "fts" value is joined with spaces, so fts=red&fts=shoes gives "red shoes".
            productQuery.setSearchText(TextUtils.join(" ", uri.getQueryParameters("fts")));
            remainingParams.remove("fts");
        }

        // priceDropDate
        if (!TextUtils.isEmpty(uri.getQueryParameter("pdd"))) {
            // A non-numeric value is ignored, but the name still counts as recognised.
            try {
                Long priceDropDate = Long.parseLong(uri.getQueryParameter("pdd"));
                productQuery.withPriceDropDate(priceDropDate);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            remainingParams.remove("pdd");
        }

        // endPriceDropDate
        if (!TextUtils.isEmpty(uri.getQueryParameter("epdd"))) {
            try {
                Long priceDropDate = Long.parseLong(uri.getQueryParameter("epdd"));
                productQuery.withEndPriceDropDate(priceDropDate);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            remainingParams.remove("epdd");
        }

        // since and pfl
        if (!TextUtils.isEmpty(uri.getQueryParameter("since"))) {
            // A non-empty "since" makes "pfl" count as recognised too; neither value is used.
            remainingParams.remove("since");
            remainingParams.remove("pfl");
        }
        if (!TextUtils.isEmpty(uri.getQueryParameter("pfl"))) {
            remainingParams.remove("pfl");
        }

        // lookid
        if (!TextUtils.isEmpty(uri.getQueryParameter("lookid"))) {
            // Only a positive integer is kept, and it is stored as the original string.
            try {
                Integer lookId = Integer.parseInt(uri.getQueryParameter("lookid"));

                if (lookId > 0) {
                    productQuery.setLookid(uri.getQueryParameter("lookid"));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            remainingParams.remove("lookid");
        }

        // listId
        if (!TextUtils.isEmpty(uri.getQueryParameter("listId"))) {
            try {
                Integer listId = Integer.parseInt(uri.getQueryParameter("listId"));

                if (listId > 0) {
                    productQuery.setListId(uri.getQueryParameter("listId"));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            remainingParams.remove("listId");
        }

        // sort
        if (!TextUtils.isEmpty(uri.getQueryParameter("sort"))) {
            // Only the two exact values are applied; any other non-empty sort is dropped but still
            // counts as recognised.
            if (uri.getQueryParameter("sort").equals("Favorite") ||
                    uri.getQueryParameter("sort").equals("PriceDropDate")) {
                productQuery.setSortingOrder(uri.getQueryParameter("sort"));
            }

            remainingParams.remove("sort");
        }

        // remove locales
        if (!TextUtils.isEmpty(uri.getQueryParameter("locales"))) {
            remainingParams.remove("locales");
        }

        // remove shipping
        if (!TextUtils.isEmpty(uri.getQueryParameter("shipping"))) {
            remainingParams.remove("shipping");
        }

        // remove more params
        remainingParams.remove("showDeal");
        remainingParams.remove("includeFavorites");
        remainingParams.remove("fu");
        remainingParams.remove("title");

        // Filter
        if (!TextUtils.isEmpty(uri.getQueryParameter("fl"))) {
            List<String> paramList = uri.getQueryParameters("fl");

            // Each "fl" value needs two or more characters, one of the allowed first letters and
            // at most one colon. Without a colon it is added once, on the first FilterName whose
            // pattern matches. With one colon it is a range: "p3:5" tries "p3", "p4" and "p5"
            // against every FilterName and adds each match. "pr3:5" fails the digit check on "r3"
            // and returns false.
            for (String param : paramList) {
                // If filter is less than 2 chars, its invalid
                if (param.length() < 2) {
                    return false;
                }

                // If starts with invalid prefix
                if (!isValidPrefix(param)) {
                    return false;
                }

                int countColons = Utils.countOccurrences(param, ':');

                for (FilterName f : FilterName.values()) {
                    if (countColons == 0) {
                        if (param.matches(f.getFilterOptions())) {
                            productQuery.withFilter(param);
                            break;
                        }
                    } else if (countColons == 1) {

                        String lowValString = param.substring(1, param.indexOf(":"));
                        int lowVal;

                        if (!TextUtils.isEmpty(lowValString) && TextUtils.isDigitsOnly(lowValString)) {
                            lowVal = Integer.parseInt(lowValString);
                        } else {
                            return false;
                        }

                        String highValString = param.substring(param.indexOf(":") + 1, param.length());
                        int highVal;

                        if (!TextUtils.isEmpty(highValString) && TextUtils.isDigitsOnly(highValString)) {
                            highVal = Integer.parseInt(highValString);
                        } else {
                            return false;
                        }

                        // A reversed range such as "p5:3" is rejected rather than swapped.
                        if (lowVal > highVal) {
                            return false;
                        }

                        for (int i = lowVal; i <= highVal; i++) {
                            String paramUpdated = param.charAt(0) + "" + i;

                            if (paramUpdated.matches(f.getFilterOptions())) {
                                productQuery.withFilter(paramUpdated);
                            }
                        }
                    } else {
                        return false;
                    }
                }
            }

            remainingParams.remove("fl");
        }

        productQuery.fixSaleQuery(null);

        // True only when no unrecognised parameter name is left.
        return remainingParams.size() == 0;
    }

    /**
     * Accepts a parameter whose first character is one of the seven listed letters.
     */
    private boolean isValidPrefix(String param) {
        boolean result = true;
        String[] prefixes = {"b", "r", "p", "d", "s", "h", "c"};

        for (String prefix : prefixes) {
            if (param.startsWith(prefix)) {
                return result;
            }
        }

        result = false;

        return result;
    }

    /**
     * Posts the notification id and the current time in milliseconds as a JSON body, with the user
     * id header set to empty when the id is null. The call is queued asynchronously, so the UI
     * thread does not wait; failures are only printed, and the response is ignored.
     */
    private void sendPushTracking(String notificationId, String userId) {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        OkHttpClient client = new OkHttpClient();

        String json = "{'notificationId' : " + notificationId + ", 'date' : " + Long.toString(System.currentTimeMillis())
                + "}";

        RequestBody body = RequestBody.create(JSON, json);

        Request request = new Request.Builder().url("http://tracking.storefront.example/t/pn")
                .header("Accept", "application/json").header("Accept-Encoding", "gzip, deflate")
                .header("X-SS-UID", userId != null ? userId : "").header("X-SS-APP", "platform=android,appName=storefront,appVersion=v3")
                .post(body).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Response response) throws IOException {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first; otherwise a screen reached from a push goes to fragment
        // 31 and clears the flag instead of leaving the activity.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mDrawerList)) {
            mDrawerLayout.closeDrawer(mDrawerList);
        } else if (fromPushNotification) {
            fromPushNotification = false;
            moveToFragment(31, false);
        } else {
            super.onBackPressed();
        }
    }
}
