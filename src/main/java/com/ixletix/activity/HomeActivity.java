/*
 * Runs the app's main screen: a toolbar with search, a four-tab browse pager, a content frame for
 * the other sections, and a bottom navigation bar. onCreate builds and wires the views. onStart
 * chooses between loading data, fetching the shopping profile, or launching onboarding. onResume
 * saves brand changes and handles push extras and pending consent documents. Facades looked up
 * through IOCContainer answer asynchronously into onCallResponse, which dispatches on the response
 * type to navigate, update badges and suggestions, or open web pages. moveToFragment switches
 * between the browse view (tag 33) and content-frame sections, and sets CoreUtils.shoppingContext,
 * which the search and tracking code read back.
 */
package com.ixletix.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixletix.R;
import com.ixletix.adapter.SearchResultRecyclerAdapter;
import com.ixletix.core.ApplicationObjectsCollectionPool;
import com.ixletix.core.CoreUtils;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.Locale;
import com.ixletix.core.application.IApplicationFacade;
import com.ixletix.core.category.ICategoryFacade;
import com.ixletix.core.category.model.CategoryListResponse;
import com.ixletix.core.department.IDepartmentNavigationFacade;
import com.ixletix.core.login.IAuthenticationFacade;
import com.ixletix.core.login.model.UserResponse;
import com.ixletix.core.login.model.UserWithLocation;
import com.ixletix.core.model.Attestation;
import com.ixletix.core.model.Brand;
import com.ixletix.core.model.CookieUser;
import com.ixletix.core.model.Date;
import com.ixletix.core.model.DocumentVersionType;
import com.ixletix.core.model.DocumentVersions;
import com.ixletix.core.model.DocumentVersionsDetail;
import com.ixletix.core.model.DocumentVersionsItem;
import com.ixletix.core.model.PageRequest;
import com.ixletix.core.model.Product;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.core.model.ShopListResponse;
import com.ixletix.core.model.TrendingContentResponse;
import com.ixletix.core.mybrands.IMyBrandsFacade;
import com.ixletix.core.mybrands.model.AllShoppingProfileResponse;
import com.ixletix.core.notifications.INotificationFacade;
import com.ixletix.core.orm.Suggestion;
import com.ixletix.core.product.IProductFacade;
import com.ixletix.core.sales.ISalesAlertsFacade;
import com.ixletix.core.sales.model.UnreadNotificationResponse;
import com.ixletix.core.setting.ISettingFacade;
import com.ixletix.core.shop.IShopFacade;
import com.ixletix.core.sponsors.ISponsorFacade;
import com.ixletix.core.suggestion.ISuggestionFacade;
import com.ixletix.core.suggestion.model.AutocompleteResponse;
import com.ixletix.core.util.SharedPreferenceHelper;
import com.ixletix.core.util.Tracking;
import com.ixletix.databinding.ActivityAppLandingBinding;
import com.ixletix.fcm.FcmUtils;
import com.ixletix.fragment.DocumentVersionsConsentFragment;
import com.ixletix.helper.AnimationUtils;
import com.ixletix.helper.CircleTransformation;
import com.ixletix.helper.CookieUtils;
import com.ixletix.helper.IxleTixUtils;
import com.ixletix.helper.UrlRouterUtils;
import com.ixletix.helper.Utils;
import com.ixletix.helper.UtilsKt;
import com.ixletix.ui.home.BrowseBrandFragment;
import com.ixletix.ui.home.BrowseCategoryFragment;
import com.ixletix.ui.home.BrowseForYouFragment;
import com.ixletix.ui.home.BrowseRetailerFragment;
import com.ixletix.ui.home.SearchViewModel;
import com.ixletix.ui.productgrid.ProductGridActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * BaseActivity supplies the actionBar and appContext fields, the switchToFragment/switchtoFragment
 * helpers and the response callbacks overridden here. The spinner reports its selections through
 * this class's onItemSelected.
 */
public class HomeActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
  /**
   * Passed as the requester tag in most IOCContainer.getObject calls. onCallResponse compares it
   * with a response's tag so that an empty profile list starts onboarding only for this screen's
   * own request.
   */
  public final String TAG = "HomeActivity";

  /** Brand id to name: the shopping profile's brands as loaded, and as picked on the My Brands screen. */
  public static final HashMap<String, String> mSelectedBrandOldMap = new HashMap<>();
  /**
   * Both maps are static, so they outlive this activity. onResume treats any difference between
   * them as unsaved picks, saves them, and then copies new into old, so each change is saved once.
   */
  public static final HashMap<String, String> mSelectedBrandNewMap = new HashMap<>();

  /**
   * Request codes matched in onActivityResult. ON_BOARD_REQUEST and REQUEST_SEARCH are also the
   * codes this class starts activities with.
   */
  private static final int REQUEST_LOGIN = 8184;
  private static final int REQUEST_INVITE_SHARE = 8181;
  private static final int REQUEST_INVITE_NAVBAR = 8182;
  private static final int REQUEST_SEARCH = 8183;
  private static final int SALE_ALERT_TUTORIAL = 8080;
  private static final int ON_BOARD_REQUEST = 88;
  private static final String ORIGIN_SHARE_DIALOG = "share-dialog";
  private static final String ORIGIN_MENU_BAR = "menu-bar";
    /**
     * When true, checkConsentRequired swaps the stored consent documents for the fixed pair built
     * by populateTestConsentData.
     */
    private static final boolean TEST_CONSENT = false;
  private CircleTransformation circleTransform;
  private CoordinatorLayout coordinatorLayout;
  /**
   * Launch intent, kept until the first CategoryListResponse reads its "tag" extra. onCallResponse
   * then sets it to null, so later category responses don't navigate again.
   */
  private Intent intent;
  private IAuthenticationFacade authFacade;
  View.OnClickListener mOnClickListenerSnackbar;

  // Fetch from push notifications vars
  private boolean fromPushNotification = false;
  /**
   * Set when a product fetched for a push or deep link is opened. The next onResume, which runs on
   * return from the product screen, clears it and shows the browse view.
   */
  private boolean urlPushNotification = false;
  /**
   * Keeps checkConsentRequired from stacking a second consent dialog. It is cleared when the
   * DocumentVersions response arrives after consent is marked.
   */
  private boolean consentShowing = false;
  /**
   * Set by launchOnBoarding. onStart, fetchUser and the empty-profile response check it so
   * onboarding starts at most once, and a canceled onboarding finishes this screen only when it is
   * set.
   */
  private boolean launchedOnboarding = false;

  // Product query vars
  private ProductQuery productQuery;
  /**
   * Loaded in calledAfterViewInjection and passed to Utils.capNumber when the subtitle shows a
   * product count.
   */
  private String singularProduct, pluralProducts;
  /**
   * Defaults to "women" until calledAfterViewInjection reads the stored shopping-profile category.
   * Autocomplete requests, the search hint and the search's previous category all use it.
   */
  private String currentCat = "women";
  /**
   * ViewPager page index 0 to 3, set in onPageSelected. Tabs 0 and 1 can show the suggestion list.
   * Tabs 2 and 3 always keep the pager visible.
   */
  private int currentTab = 0;
  /**
   * Menu order of the checked bottom-bar item. BottomNavigationViewListener ignores taps on the
   * item at this position.
   */
  private int currentPos;
  /**
   * Filled on ACTION_DOWN with the fab's centre, in its parent's coordinates, and sent to
   * SearchActivity as "start_point".
   */
  private int[] clickPoint = new int[2]; // for fab animation
  /**
   * Last search-box text, set by getSuggestions. When it is empty the browse pager shows instead
   * of suggestions, and addTypedTerm appends it to autocomplete results.
   */
  private String currentTerm = "";
  private AutocompleteResponse autocompleteResponse;
  private ArrayList<Suggestion> list = new ArrayList<>();
  /**
   * Remembers the unread dot. moveToFragment hides the dot for other sections and shows it again
   * on return to browse while this is true. clearNotificationCount resets it.
   */
  private boolean isAlertsBadged = false;
  private ActivityAppLandingBinding binding;
  private SearchViewModel searchViewModel;
  SearchResultRecyclerAdapter searchResultRecyclerAdapter;
    
  /**
   * The order of steps matters. checkForLocationChange drops locale caches before anything loads.
   * calledAfterViewInjection needs searchViewModel and sets productQuery, which onResume
   * dereferences. setActionBarView sets the actionBar field that navigation uses.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Crash collection is switched on outside GDPR locales, or inside them only when
    // CoreUtils.canTrack allows tracking.
    if (!IxleTixUtils.isGDPR || CoreUtils.canTrack) {
      FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }

    binding = ActivityAppLandingBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());

    getWindow().setSoftInputMode(
      WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    SharedPreferenceHelper.remove("Cached_Password", "PWD");

    intent = getIntent();
    // Runs before any loading here or in onStart, so department, shop, sponsor and category caches
    // from a previous locale are gone before new requests go out.
    checkForLocationChange(intent);

    searchViewModel = ViewModelProviders.of(this).get(SearchViewModel.class);

    calledAfterViewInjection();

    setSupportActionBar(binding.toolbar);
    setActionBarView();

    // An "sp_id" of 0, the default, means no shopping profile is stored. In a GDPR locale without
    // a profile the user is not fetched here, and onStart decides what to do.
    boolean hasShoppingProfile = SharedPreferenceHelper.get("Shopping_Profile", "sp_id", 0) != 0;
    if (!IxleTixUtils.isGDPR || hasShoppingProfile) {
      fetchUser();
    }

    // drop a legacy registration id if one is still stored
    String oldRegId = SharedPreferenceHelper.get("App Properties", "regId", "");
    if (!TextUtils.isEmpty(oldRegId)) {
      FcmUtils.deleteLegacyRegId(oldRegId);
      SharedPreferenceHelper.remove("App Properties", "regId");
    }

    // checkPlayServices may show a resolution dialog or finish the activity. The FCM token is
    // requested only when it reports success.
    if (checkPlayServices()) {
      // retrieve the latest FCM reg id
      FirebaseMessaging.getInstance().getToken()
        .addOnCompleteListener(task -> {
          // A failed token fetch is only logged. Nothing retries it until the next onCreate.
          if (!task.isSuccessful()) {
            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
            return;
          }

          // get new FCM registration token
          String token = task.getResult();
          if (token != null) {
            Timber.d("Got FCM token");
            FcmUtils.sendRegistrationToServer(this, token);
          }
        });
    }

    // Cold-start deep links go through the same delayed handler that onNewIntent uses for links
    // arriving while the activity runs.
    handleDeepLink(getIntent());

    // The fab's touch listener, set in calledAfterViewInjection, has already stored the centre
    // point in clickPoint before this click runs.
    binding.fab.setOnClickListener((View v) -> {
      openSearch(v);
    });

    binding.toolbarSettings.setOnClickListener((View v) -> {
      callSettingsActivity();
    });

    binding.toolbarAlerts.setOnClickListener((View v) -> {
      goToAlertsTab();
    });

    // Remember whether OS notifications are enabled
    SharedPreferenceHelper.put("App Properties", "os_notifications_on", NotificationManagerCompat.from(this).areNotificationsEnabled());
  }

  /**
   * Reached from the toolbar alerts button and at the end of handlePushNotifications. It hides the
   * dot, clears the unread count through the sales-alerts facade, and opens tag 20 on the back
   * stack. Tag 20 shows the back arrow and uses the "SalesAlerts" fragment tag that onBackPressed
   * looks for.
   */
  private void goToAlertsTab() {
    binding.alertsBadgeView.setVisibility(View.GONE);
    clearNotificationCount();
    moveToFragment(20, true, null);
  }

  /**
   * Subscribes to facade responses here, and onStop unsubscribes, so onCallResponse only receives
   * answers while the screen is started. There are three branches. A stored profile loads data
   * directly. A cached user without a profile requests profiles, answered by
   * AllShoppingProfileResponse. Otherwise onboarding starts.
   */
  @Override
  protected void onStart() {
    super.onStart();
    IOCContainer.getInstance().publisher.registerResponseSubscribe(this);

    authFacade = (IAuthenticationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, TAG);
    UserResponse userResponse = authFacade.getUserResponse();

    boolean hasShoppingProfile = SharedPreferenceHelper.get("Shopping_Profile", "sp_id", 0) != 0;
    if (hasShoppingProfile) {
      // analyze user response for v3 upgrade
      if (userResponse != null && userResponse.isLegacyAuth()) {
        HashMap<String, String> props = new HashMap<>();
        props.put("type", "v3upgrade");
        Tracking.logUserEvent("Metric", props);
        authFacade.updateLoginAuthVersion();
      }

      appContext.startSyncService();
      // check if preferred category changed
      if (userResponse != null && userResponse.user != null) {
        String cacheCat = userResponse.user.getPreferredCategoryId();
        String prefCat = SharedPreferenceHelper.get("Shopping_Profile", "sp_category_id", null);
        // Reconciles the category on the cached server user with the stored one. When the server
        // has none, the stored value is pushed to it. Otherwise a mismatch takes the server value
        // locally. Example: server "men", stored "women": "men" is saved, currentCat becomes
        // "men", and ProductQuery and the view model follow it.
        if (cacheCat == null && prefCat != null) {
          ((ISettingFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.SETTING_SERVICE, TAG)).updateUserProfile(prefCat);
        } else if (prefCat == null && cacheCat != null || prefCat != null && !prefCat.equals(cacheCat)) {
          SharedPreferenceHelper.put("Shopping_Profile", "sp_category_id", cacheCat);
          currentCat = cacheCat;
          ProductQuery.getInstance().setCategoryId(currentCat);
          if (searchViewModel != null) {
            searchViewModel.changeCurrCat(currentCat);
            searchViewModel.getCategoryList();
          }
        }
      }
      // The first CategoryListResponse from this load performs the initial navigation, and the
      // GDPR dialog follows the data requests.
      loadAllData();
      tryShowGDPRDialog();
    } else if (userResponse != null) {
      fetchShoppingProfile();
    } else {
      if (!launchedOnboarding) { // only launch if onboarding wasn't launched already
        launchOnBoarding();
      }
    }
  }

  /**
   * Sets the shopping context for tag 33, which logs a "home" page view. It marks onboarding as
   * launched and waits for ON_BOARD_REQUEST in onActivityResult, where RESULT_OK applies the
   * chosen category and RESULT_CANCELED finishes this screen.
   */
  private void launchOnBoarding() {
    setShoppingContext(33);
    launchedOnboarding = true;
    Intent onboarding = new Intent(this, OnBoardingActivity.class);
    onboarding.putExtra("page", "onboarding");
    onboarding.putExtra("isExistingUser", false);
    startActivityForResult(onboarding, ON_BOARD_REQUEST);
  }

  /**
   * Runs after onStart, so authFacade is already set for updateProfileIcon. Subscribing again here
   * is repeated in case a child activity took over the publisher. The sale-alert tutorial branch
   * of onActivityResult does the same.
   */
  @Override
  protected void onResume() {
    super.onResume();

    updateProfileIcon();
    Tracking.tryLogAppOpen();
    checkConsentRequired();

    IOCContainer.getInstance().publisher.registerResponseSubscribe(this);
    // Clears the text search that openSearchResults left in the shared ProductQuery, so browse
    // screens don't keep filtering by the last term.
    productQuery.setTextSearch(null);

    // Brands picked on the My Brands screen are saved to the shopping profile on return.
    if (!mSelectedBrandNewMap.equals(mSelectedBrandOldMap)) {
      ((IMyBrandsFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.MY_BRAND_SERVICE, TAG)).setShoppingProfileForCategoryID(
          String.valueOf(SharedPreferenceHelper.get("Shopping_Profile", "sp_category_id", "women")), new HashSet<>(mSelectedBrandNewMap.keySet()));
      // Rebuilds the locally stored brand list from the new picks after the facade has saved them
      // to the shopping profile for the stored category, "women" by default.
      updateUserSelectedBrands(mSelectedBrandNewMap);
      // Copying new into old makes the maps equal, so the save above doesn't run again on the next
      // resume.
      mSelectedBrandOldMap.clear();
      mSelectedBrandOldMap.putAll(mSelectedBrandNewMap);
    }

    // May set fromPushNotification and navigate. The urlPushNotification check comes after it
    // because that flag is set by a Product response while the product screen is open, and should
    // act only once the user comes back.
    handlePushNotifications();
    if (urlPushNotification) {
      urlPushNotification = false;
      Log.d(TAG, "onResume: Move to Shop");
      moveToFragment(33, false, null);
    }

    if (binding.catSpinner != null) {
      binding.catSpinner.requestFocus();
    }

    authFacade = (IAuthenticationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, TAG);
    UserResponse userRsp = authFacade.getUserResponse();
    if (userRsp != null && userRsp.user != null) {
      // Tags crash reports with the cached user's id whenever a user is present.
      FirebaseCrashlytics.getInstance().setUserId(userRsp.user.getId() + "");
    }

    // check whether the user is in a CCPA region
    if (IxleTixUtils.locale.equals(Locale.US.getLocalName()) && !SharedPreferenceHelper.get("App Properties", "checked_ccpa_region", false)) {
      // Only users with a token are checked. A UserWithLocation answer sets "checked_ccpa_region",
      // which ends these repeated checks here, in fetchUser, and after onboarding.
      if (userRsp != null && userRsp.hasToken()) {
        authFacade.getUser(userRsp.user.getId() + "", true);
      }
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Pairs with the subscriptions made in onStart and onResume. Responses that arrive while
    // stopped are not delivered to this screen.
    IOCContainer.getInstance().publisher.unregisterResponseSubscribe(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * getIntent is not replaced here, so handlePushNotifications on the next resume still reads the
   * original intent's extras. Only the deep link in the new intent is handled.
   */
  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    handleDeepLink(intent);
  }

  /**
   * Makes sure the typed term appears among the suggestions, matched by exact, case-sensitive
   * equality. Example: term "boots" with suggestions ["boot socks"] gets "boots" added with id -1.
   * An empty term changes nothing. The caller has already checked that the suggestion list is not
   * null.
   */
  static void addTypedTerm(AutocompleteResponse autocompleteResponse, String currentTerm) {
    if (!TextUtils.isEmpty(currentTerm)) { // check if autocomplete list contains searched term, if suggestion list does not contain searchedTerm, add it to the list
      boolean containsCurrentTerm = false;
      for (Suggestion item : autocompleteResponse.getSuggestions()) {
        if (item.query.equals(currentTerm)) {
          containsCurrentTerm = true;
          break;
        }
      }
      if (!containsCurrentTerm) {
        autocompleteResponse.addNewSuggestion(currentTerm, -1L);
      }
    }
  }

  /**
   * Dispatches on the response's runtime type, and only the first matching branch runs. The
   * UserResponse branch matches only for this screen's tag or "OnBoardingGender" and does nothing.
   * Any other response type is ignored.
   */
  @Override
  public void onCallResponse(Object response, String tag) {
    if (response instanceof ShopListResponse) {
      // A new shop list only needs the options menu rebuilt.
      supportInvalidateOptionsMenu();
    } else if (response instanceof CategoryListResponse) {
      // Only the first category response while the launch intent is held navigates. A push-opened
      // screen skips it so the push destination stays. A null "tag" extra means the browse view,
      // and any other integer is passed to moveToFragment as the fragment tag.
      if (intent != null && !fromPushNotification) {
        Integer tagId = (Integer) intent.getSerializableExtra("tag");
        if (tagId == null) {
          Log.d(TAG, "onCallResponse: Move to Shop CategoryListResponse");
          moveToFragment(33, false, null);
        } else {
          Log.d(TAG, "onCallResponse: Move to " + tagId + " CategoryListResponse");
          moveToFragment(tagId, false, null);
        }
        intent = null;
      }
    } else if (response instanceof Product) { // product fetched for a push notification or deep link
      Product prod = (Product) response;
      // A product fetched for a push or deep link opens the product pager as a single item.
      // urlPushNotification makes the following onResume return to browse.
      Intent intent = IxleTixUtils.getProductViewPagerIntent(appContext);
      intent.putExtra("isProductSaleAlertObject", true);
      intent.putExtra("product", (Parcelable) prod);
      intent.putExtra("fromProductPush", true);
      intent.putExtra("context", "singleProduct");
      urlPushNotification = true;
      startActivity(intent);
    } else if (response instanceof AllShoppingProfileResponse) {
      AllShoppingProfileResponse allShoppingProfileResponse = (AllShoppingProfileResponse) response;
      // A non-empty profile list repeats onStart's profile path: sync, browse view, data load,
      // GDPR dialog and CCPA check. An empty list starts onboarding only for this screen's own
      // request, and only once.
      if (allShoppingProfileResponse != null && allShoppingProfileResponse.getProfiles().size() > 0) {
        Log.d(TAG, "onCallResponse: Move to Shop AllShoppingProfileResponse");
        appContext.startSyncService();
        moveToFragment(33, false, null);
        loadAllData();
        tryShowGDPRDialog();
        if (IxleTixUtils.locale.equals(Locale.US.getLocalName()) && !SharedPreferenceHelper.get("App Properties", "checked_ccpa_region", false)) {
          authFacade = (IAuthenticationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, TAG);
          UserResponse userRsp = authFacade.getUserResponse();
          if (userRsp != null && userRsp.hasToken()) {
            authFacade.getUser(userRsp.user.getId() + "", true);
          }
        }
      } else {
        if (tag.equals(TAG) && !launchedOnboarding) { // only launch once, and only for this screen's request
          launchOnBoarding();
        }
      }
    } else if (response instanceof TrendingContentResponse) {
      Log.d(TAG, "onCallResponse: Got TrendingContentResponse");
      TrendingContentResponse trendingContentResponse = (TrendingContentResponse) response;
      // Cached in the shared object pool under "TrendingContentResponse" for other screens to
      // read.
      ApplicationObjectsCollectionPool.getInstance().put("TrendingContentResponse", trendingContentResponse);
    } else if (response instanceof AutocompleteResponse) {
      // Keeps the latest autocomplete result, appends the typed term if missing, and refreshes the
      // list. A response with null suggestions is stored but does not change the list.
      autocompleteResponse = (AutocompleteResponse) response;
      if (autocompleteResponse.getSuggestions() != null) {
        addTypedTerm(autocompleteResponse, currentTerm);
        if (searchResultRecyclerAdapter != null) {
          searchResultRecyclerAdapter.updateSearchResultItems(autocompleteResponse.getSuggestions());
        }
      }
    } else if (response instanceof UserWithLocation) {
      UserWithLocation userWithLocation = (UserWithLocation) response;
      // Records both that the check ran and its result. The first flag stops the getUser calls
      // made by onResume, fetchUser and onboarding.
      Boolean isCCPA = userWithLocation.isCCPARegion();
      SharedPreferenceHelper.put("App Properties", "checked_ccpa_region", true);
      SharedPreferenceHelper.put("App Properties", "detected_ccpa_region", isCCPA);
    } else if (tag != null && ((tag.equals(TAG)) || tag.equals("OnBoardingGender")) && (response instanceof UserResponse)) {
      // user responses for these tags need no handling here
    } else if (response instanceof Attestation) {
      // Chooses the "preferences" page when an attestation is already recorded, otherwise the
      // "attestation" page, adds the common parameters, and asks for a web cookie session. The
      // answer comes back as a CookieUser.
      String baseUrl = "https://www.fashion-store.example/privacy/";
      String endUrl = (((Attestation) response).getAttestationRecorded()) ? "preferences" : "attestation";
      String url = baseUrl + endUrl;
      url = UtilsKt.withCommonParams(url);
      authFacade = (IAuthenticationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, TAG);
      authFacade.getWebCookieSession(url);
    } else if (response instanceof CookieUser) {
      // Opens the cookie-session page in WebActivity and passes the session tokens and the cached
      // user's id, handle and email. The cached user must be present here. An empty handle is
      // replaced by a fixed default.
      authFacade = (IAuthenticationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, TAG);
      UserResponse userRsp = authFacade.getUserResponse();
      changeVisibilityofProgressBar(false);
      CookieUser cookieUser = (CookieUser) response;
      Intent intent = new Intent(this, WebActivity.class);
      intent.putExtra("url", UtilsKt.withCommonParams(cookieUser.getUrl()));
      intent.putExtra("hide", false);
      intent.putExtra("title", "");
      intent.putExtra("setCookie", true);
      intent.putExtra("cookieAuthLevel", cookieUser.getAuthLevel());
      intent.putExtra("cookieLoginToken", cookieUser.getLoginToken());
      intent.putExtra("cookieTimestamp", cookieUser.getTimestamp());
      intent.putExtra("cookieAccessToken", cookieUser.getAccessToken());
      intent.putExtra("cookieSecretToken", cookieUser.getSecretToken());
      intent.putExtra("cookieUserID", userRsp.user.getId() + "");
      intent.putExtra("cookieHandle", TextUtils.isEmpty(userRsp.user.getHandle()) ? "shopstyleuser" : userRsp.user.getHandle());
      intent.putExtra("cookieEmail", userRsp.user.getEmail());
      startActivity(intent);
    } else if (response instanceof DocumentVersions) {
      // Removing the pending documents means checkConsentRequired finds nothing on later resumes.
      // Clearing consentShowing lets a new document set be shown again.
      SharedPreferenceHelper.remove("App_Tracking", "consent_documents"); // update saved document consent
      consentShowing = false;
    } else if (response instanceof UnreadNotificationResponse) {
      // The badge is touched only while the browse toolbar is visible. Example: 3 unread gives a
      // visible, empty dot and logs num_unread "3". 0 unread hides the dot and logs "0".
      // isAlertsBadged is set only on the unread path.
      if (binding.toolbarWrapper.getVisibility() == View.VISIBLE) {
        UnreadNotificationResponse unread = (UnreadNotificationResponse) response;
        HashMap<String, String> props = new HashMap<>();
        props.put("type", "unreadNotificationsResult");
        if (unread.getUnreadCount() > 0) { // if has unread, show badge dot
          isAlertsBadged = true;
          binding.alertsBadgeView.setVisibility(View.VISIBLE);
          binding.alertsBadgeView.setText("");
          props.put("num_unread", unread.getUnreadCount() + "");
          Tracking.logUserEvent("Impression", props);
        } else {
          binding.alertsBadgeView.setVisibility(View.GONE);
          props.put("num_unread", "0");
          Tracking.logUserEvent("Impression", props);
        }
      }
    }
  }

  @Override
  public void setActionBarSubTitle(int totalElements) {
    super.setActionBarSubTitle(totalElements);
    actionBar.setSubtitle(Utils.capNumber(totalElements, singularProduct, pluralProducts));
  }

  @Override
  public void setActionBarSubTitle(String subTitle) {
    actionBar.setSubtitle(subTitle);
  }

  @Override
  public void changeVisibilityofProgressBar(boolean visibilityOn) {
    AnimationUtils.updateProgressBarVisibility(
      visibilityOn,
      binding.progressBar.progressBarLayout,
      (AnimatedVectorDrawable) binding.progressBar.progressbar.getDrawable()
    );
  }

  @Override
  public void toggleActionBarProgressBar(boolean on) {
    super.toggleActionBarProgressBar(on);
    setProgressBarIndeterminateVisibility(on);
  }

  @Override
  public void onErrorResponse(Throwable throwable, String errorMsg, String tag) {
    super.onErrorResponse(throwable, errorMsg, tag);
    changeVisibilityofProgressBar(false);
    toggleActionBarProgressBar(false);
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    String selectedItem = parent.getItemAtPosition(position).toString();
    String prevCat = ProductQuery.getInstance().getCategoryId();
    switch (selectedItem) {
      case "Men":
        position = 0;
        break;
      case "Home":
        position = 1;
        break;
      case "Women":
        position = 2;
        break;
      case "Kids":
        position = 3;
        break;
      default:
        position = -1;
    }

    switch (position) {
      case 0: //Men
        ProductQuery.getInstance().setCategoryId("men");
        break;
      case 1: //Home
        ProductQuery.getInstance().setCategoryId("living");
        break;
      case 2: //Women
        ProductQuery.getInstance().setCategoryId("women");
        break;
      default:
        ProductQuery.getInstance().setCategoryId("women");
    }

    currentCat = ProductQuery.getInstance().getCategoryId();

    HashMap<String, String> props = new HashMap<>();
    props.put("type", "dropDown");
    props.put("page.name", "home");
    if (!TextUtils.isEmpty(prevCat)) {
      props.put("previousCategoryID", prevCat);
    }
    props.put("categoryID", currentCat);

    Tracking.logUserEvent("Interaction", null, props);

    searchViewModel.changeCurrCat(ProductQuery.getInstance().getCategoryId());
    updateSearchViewHint(currentTab);
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
    // do nothing
  }

  /**
   * Used for the alerts section. hideToolbarBackArrow undoes it on bottom-bar taps, on browse, and
   * on some back presses.
   */
  public void showToolbarBackArrow() {
    actionBar.setDisplayHomeAsUpEnabled(true);
    binding.toolbar.setNavigationIcon(R.drawable.ic_arrow_left);
  }

  @Override
  public void onBackPressed() {
    if (fromPushNotification) {
      fromPushNotification = false;
      Log.d(TAG, "onBackPressed: Move to Shop from Push");
      moveToFragment(33, false, null);
    } else {
      if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
        if ((getSupportFragmentManager().findFragmentByTag("FavoriteLists") != null ||
          getSupportFragmentManager().findFragmentByTag("DealsList") != null ||
          getSupportFragmentManager().findFragmentByTag("TrendPage") != null)
        ) {
          hideToolbarBackArrow();
          super.onBackPressed();
        } else {
          Log.d(TAG, "onBackPressed: Move to Shop not Push");
          if (getSupportFragmentManager().findFragmentByTag("SalesAlerts") != null) {
            hideToolbarBackArrow();
          }
          moveToFragment(33, false, null);
          if (binding.bottomBar != null) {
            Menu menu = binding.bottomBar.getMenu();
            // Checking the menu item directly does not go through BottomNavigationViewListener.
            // currentPos is set to 0 below to match it, so a tap on that item is treated as a
            // reselect.
            MenuItem menuItem = menu.getItem(0);
            menuItem.setChecked(true);
          }
          currentPos = 0;
        }
      } else {
        super.onBackPressed();
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == REQUEST_SEARCH) { //returning from clicking search in search activity
      overridePendingTransition(0, 0);
    } else if (requestCode == REQUEST_LOGIN) { // returning from login activity
      if (resultCode == RESULT_OK) { //successful Login
        if (IxleTixUtils.isGDPR) {
          setAllCookieAcceptance();
        }
        appContext.startSyncService();
      }
    } else if (requestCode == SALE_ALERT_TUTORIAL) { // returning from sales alert tutorial
      IOCContainer.getInstance().publisher.registerResponseSubscribe(this); // resubscribe to responses
      // The category response navigates only while the launch intent is still held, since
      // onCallResponse nulls it after the first use.
      fetchCategoryList();
    } else if (requestCode == ON_BOARD_REQUEST) {
      if (resultCode == RESULT_OK) {
        if (authFacade == null) {
          authFacade = (IAuthenticationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, TAG);
        }

        logOnboardingEvent("Signup", "Onboarding - Complete");
        // Onboarding stores the chosen category in the shopping profile. Here it is sent to the
        // server, set on ProductQuery and the view model, and shown in the spinner.
        currentCat = SharedPreferenceHelper.get("Shopping_Profile", "sp_category_id", "women");
        ((ISettingFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.SETTING_SERVICE, TAG)).updateUserProfile(currentCat);
        ProductQuery.getInstance().setCategoryId(currentCat);
        if (searchViewModel != null) {
          searchViewModel.changeCurrCat(currentCat);
          searchViewModel.getCategoryList();
          searchViewModel.getRecentlyViewed();
        }

        switchSpinnerCat(currentCat);

        // check whether the user is in a CCPA region
        if (IxleTixUtils.locale.equals(Locale.US.getLocalName()) && !SharedPreferenceHelper.get("App Properties", "checked_ccpa_region", false)) {
          UserResponse userRsp = authFacade.getUserResponse();
          if (userRsp != null && userRsp.hasToken()) {
            authFacade.getUser(userRsp.user.getId() + "", true);
          }
        }
      } else if (resultCode == RESULT_CANCELED) {
        // Canceling onboarding that this screen started closes the screen as well. A cancel result
        // from any other launch is ignored.
        if (launchedOnboarding) { // only if originally launched from Onboarding call
          logOnboardingEvent("Canceled", "Onboarding - Canceled");
          finish();
        }
      }
    } else if (requestCode == 204) {
      if (binding.bottomBar != null) {
        Menu menu = binding.bottomBar.getMenu();
        MenuItem menuItem = menu.getItem(0);
        menuItem.setChecked(true);
      }
      currentPos = 0;
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    updateProfileIcon();
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * A missing or anonymous user gets the alert variant of the profile icon. authFacade must
   * already be set, which onStart does before onResume calls this.
   */
  public void updateProfileIcon() {
    UserResponse userResponse = authFacade.getUserResponse();
    if (userResponse != null && userResponse.user != null && !userResponse.user.isAnonymous()) {
      binding.toolbarSettings.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_profile));
    } else {
      binding.toolbarSettings.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_profile_alert));
    }
    Tracking.tryLogAppInstall();
  }

  /**
   * Anchors to coordinatorLayout, found in setActionBarView. A null listener or action text leaves
   * the snackbar without an action button, as rateApp uses it.
   */
  public void showSnackBar(String msg, String actionText, View.OnClickListener mOnClickListenerSnackbar, int length) {
    Snackbar snackbar = Snackbar.make(coordinatorLayout, msg, length)
      .setAction(actionText, mOnClickListenerSnackbar);
    snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.primaryGreen));
    // Changing message text color
    View sbView = snackbar.getView();
    sbView.setBackgroundColor(Color.DKGRAY);
    TextView textView = sbView.findViewById(R.id.snackbar_text);
    textView.setTextColor(Color.WHITE);
    snackbar.show();
  }

  /**
   * Sends the accepted document types together with the app version. The DocumentVersions answer
   * clears the stored pending documents.
   */
  public void markConsent(List<DocumentVersionType> document) {
    HashMap<String, Object> params = new HashMap<>();
    params.put("appVersion", "12.0.6");
    params.put("names", document);
    authFacade = (IAuthenticationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, TAG);
    authFacade.updateDocumentVersions(params);
  }

  public void onProfileImageClick(View view) {
    Log.e(TAG, "onProfileImageClick");
  }

  /**
   * Tries the store app's scheme first and falls back to the web store page when no activity
   * handles it. If both fail, a short snackbar is shown.
   */
  public void rateApp() {
    try {
      startActivity(rateIntentForUrl("market://details"));
    } catch (ActivityNotFoundException e) {
      try {
        startActivity(rateIntentForUrl("https://play.google.com/store/apps/details"));
      } catch (Exception ee) {
        showSnackBar("Failed to find app store entry", null, null, Snackbar.LENGTH_SHORT);
        ee.printStackTrace();
      }
    }
  }

  /**
   * Clears the trending badge for good, sets the shopping context to "Search", logs the tap to
   * both trackers, and opens SearchActivity with the fab centre. Transitions are turned off here
   * and again when REQUEST_SEARCH returns.
   */
  public void openSearch(View v) {
    if (binding.lblBadgeView != null) {
      binding.lblBadgeView.setVisibility(View.INVISIBLE);
      SharedPreferenceHelper.put("Shopping_Profile", "trendingBadged", false);
      HashMap<String, String> props = new HashMap<>();
      props.put("type", "mobileApp.trending-fab-unbadged");
      Tracking.logUserEvent("Impression", null, props);
    }

    CoreUtils.shoppingContext = "Search";
    HashMap<String, String> props = new HashMap<>();
    props.put("type", "mobileApp.searchFab");
    Tracking.logUserEvent("Interaction", null, props);

    appContext.getTracker().send(new HitBuilders.EventBuilder()
      .setCategory("Search")
      .setAction("Search FAB Click")
      .setLabel("Search FAB Clicked")
      .build());
    Intent intent = new Intent(appContext, SearchActivity.class);
    intent.putExtra("start_point", clickPoint);
    startActivityForResult(intent, REQUEST_SEARCH);
    overridePendingTransition(0, 0);
  }

  /**
   * Config, then categories, then the unread count, then trending content. The first
   * CategoryListResponse triggers the initial navigation.
   */
  private void loadAllData() {
    getAppConfig();
    fetchCategoryList();
    checkNotificationCount();
    ((ISuggestionFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.SUGGESTION_SERVICE, TAG)).getTrendingContent();
  }

  /**
   * Uses a local facade reference, so the authFacade field is left as it was.
   */
  private void getAppConfig() {
    IAuthenticationFacade appConfigAuthFacade = (IAuthenticationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, TAG);
    appConfigAuthFacade.getAppConfig(false);
  }

  /**
   * Answered by AllShoppingProfileResponse. Its branch in onCallResponse either loads the home
   * data or starts onboarding.
   */
  private void fetchShoppingProfile() {
    ((IMyBrandsFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.MY_BRAND_SERVICE, TAG)).getShoppingProfiles();
  }

  /**
   * Map keys are parsed as long brand ids, so a non-numeric key throws NumberFormatException
   * before the facade is touched. The facade's brand list is reset and then replaced with these
   * brands.
   */
  private void updateUserSelectedBrands(HashMap<String, String> mSelectedBrandMap) {
    ArrayList<Brand> brands = new ArrayList<>();
    for (Map.Entry brand : mSelectedBrandMap.entrySet()) {
      Log.d(TAG, "updateUserSelectedBrands: " + "Adding to newBrands: " + brand.getValue() + ", " + brand.getKey());
      Brand selectedBrand = new Brand();
      selectedBrand.setId(Long.parseLong((String) brand.getKey()));
      selectedBrand.setName((String) brand.getValue());
      brands.add(selectedBrand);
    }
    IApplicationFacade appFacade = (IApplicationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.APPLICATION_SERVICE, TAG);
    appFacade.resetUserBrands();
    appFacade.updateUserBrands(brands);
  }

  /**
   * Answered by CategoryListResponse, which can perform the initial navigation.
   */
  private void fetchCategoryList() {
    ((ICategoryFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.CATEGORY_SERVICE, TAG)).fetchCategory();
  }

  /**
   * Answered by UnreadNotificationResponse, which sets the alerts dot.
   */
  private void checkNotificationCount() {
    ((ISalesAlertsFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.SALESALERT_SERVICE, TAG)).getUnreadNotifications(new PageRequest(100));
  }

  /**
   * Resets the local flag at once, so moveToFragment won't show the dot again even before the
   * server clear finishes.
   */
  private void clearNotificationCount() {
    isAlertsBadged = false;
    ((ISalesAlertsFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.SALESALERT_SERVICE, TAG)).clearSaleNotifications();
  }

  private void tryShowGDPRDialog() { // if gdpr, show dialog box once and set cookie settings according to choice
    // Shown at most until a button is pressed, and only when cookie choices are not already set.
    if (IxleTixUtils.isGDPR && !SharedPreferenceHelper.get("App Properties", "gdpr_dialog_shown", false)) {
      if (!CookieUtils.areCookiesSet(appContext)) {
        showGDPRSwitchDialog();
      }
    }
  }

  /**
   * Each button sets "gdpr_dialog_shown". "More information" and "reject all" both accept only the
   * essential cookies, and the first also opens CookieSettingActivity. "Accept" accepts them all.
   * Dismissing the dialog without a button leaves the flag unset, so it appears again next time.
   */
  private void showGDPRSwitchDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder
      .setMessage(R.string.cookie_settings_message)
      .setTitle(R.string.cookie_settings_title)
      .setNeutralButton(R.string.more_information, (dialogInterface, i) -> {
        SharedPreferenceHelper.put("App Properties", "gdpr_dialog_shown", true);
        setEssentialCookieAcceptance();
        Intent intent = new Intent(getBaseContext(), CookieSettingActivity.class);
        startActivity(intent);
      })
      .setNegativeButton(R.string.reject_all, (dialogInterface, i) -> {
        SharedPreferenceHelper.put("App Properties", "gdpr_dialog_shown", true);
        setEssentialCookieAcceptance();
      })
      .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
          SharedPreferenceHelper.put("App Properties", "gdpr_dialog_shown", true);
          setAllCookieAcceptance();
        }
      });

    AlertDialog dialog = builder.create();
    dialog.show();
  }

  /**
   * Records the choice locally and then sends the resulting active cookie set through the setting
   * facade.
   */
  private void setEssentialCookieAcceptance() {
    CookieUtils.acceptEssentialCookie(appContext);
    ((ISettingFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.SETTING_SERVICE, TAG)).setCookieSettings(CookieUtils.getActiveCookies(appContext));
  }

  private void setAllCookieAcceptance() {
    CookieUtils.acceptAllCookies(appContext);
    ((ISettingFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.SETTING_SERVICE, TAG)).setCookieSettingsAll();
  }

  /**
   * Wires every view on the screen. Among other things it builds the spinner, pager, tabs, search
   * box, suggestion list and fab, and it also assigns productQuery, the product noun strings and
   * the checked bottom-bar item, which later methods depend on.
   */
  private void calledAfterViewInjection() {
    binding.bottomBar.setOnNavigationItemSelectedListener(new BottomNavigationViewListener());

    String cacheLocal = ((IApplicationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.APPLICATION_SERVICE, "IxleTixUtils")).getCacheLocale().getLocalName();
    String mLocale = TextUtils.isEmpty(cacheLocal) ? IxleTixUtils.locale : cacheLocal;
    // The trends item shows a "1" badge until the first tap on it, which stores
    // "trends_badge_shown".
    if (!SharedPreferenceHelper.get("App Properties", "trends_badge_shown", false)) {
      BadgeDrawable badge = binding.bottomBar.getOrCreateBadge(R.id.bottom_bar_trends);
      badge.setBackgroundColor(ContextCompat.getColor(this, R.color.primaryGreen));
      badge.setNumber(1);
      badge.setVisible(true);
    }

    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.category_options, android.R.layout.simple_spinner_item);

    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    binding.catSpinner.setAdapter(adapter);
    // The listener is attached before switchSpinnerCat runs, so the spinner can report that
    // selection through onItemSelected, which sets the category again from the entry's label.
    binding.catSpinner.setOnItemSelectedListener(this);

    // Category from the stored shopping profile, "women" when none is stored, set on ProductQuery
    // before the view model loads categories and recently viewed items.
    currentCat = SharedPreferenceHelper.get("Shopping_Profile", "sp_category_id", "women");
    ProductQuery.getInstance().setCategoryId(currentCat);

    searchViewModel.changeCurrCat(currentCat);
    searchViewModel.getCategoryList();
    searchViewModel.getRecentlyViewed();
    switchSpinnerCat(currentCat);

    BrowsePageAdapter browsePageAdapter = new BrowsePageAdapter(getSupportFragmentManager());
    binding.viewPager.setAdapter(browsePageAdapter);
    binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int i1) {

      }

      @Override
      public void onPageSelected(int position) {
        // Brands (2) and stores (3) always show the pager. For you (0) and categories (1) show the
        // suggestion list instead only while a term is typed.
        currentTab = position;
        if (currentTab == 2 || currentTab == 3) {
          binding.recentSearchHeader.setVisibility(View.GONE);
          binding.searchResultRecyclerView.setVisibility(View.GONE);
          binding.viewPager.setVisibility(View.VISIBLE);
        } else {
          if (!TextUtils.isEmpty(currentTerm)) {
            binding.viewPager.setVisibility(View.GONE);
            binding.recentSearchHeader.setVisibility(View.VISIBLE);
            binding.searchResultRecyclerView.setVisibility(View.VISIBLE);
          } else {
            binding.recentSearchHeader.setVisibility(View.GONE);
            binding.searchResultRecyclerView.setVisibility(View.GONE);
            binding.viewPager.setVisibility(View.VISIBLE);
          }
        }
        updateSearchViewHint(position);
      }

      @Override
      public void onPageScrollStateChanged(int i) {

      }
    });

    // With four pages, up to two pages on each side of the current one stay alive. From tab 0,
    // tabs 1 and 2 are kept.
    binding.viewPager.setOffscreenPageLimit(2);
    binding.viewPager.setCurrentItem(0);

    binding.tabLayout.setupWithViewPager(binding.viewPager);
    binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(@NonNull TabLayout.Tab tab) {
        // Logs each tab tap with its title and index.
        HashMap<String, String> prop = new HashMap<>();
        prop.put("type", "HomeTabBarTap");
        prop.put("tab", tab.getText().toString());
        prop.put("position", String.valueOf(tab.getPosition()));
        Tracking.logUserEvent("Interaction", null, prop);
      }

      @Override
      public void onTabUnselected(@NonNull TabLayout.Tab tab) {

      }

      @Override
      public void onTabReselected(@NonNull TabLayout.Tab tab) {

      }
    });

    changeVisibilityofProgressBar(false);

    // The box is expanded, not collapsed to an icon, and may take the full width.
    binding.searchView.setQueryHint(getString(R.string.txt_search_home));
    binding.searchView.setMaxWidth(Integer.MAX_VALUE);
    binding.searchView.setIconifiedByDefault(false);
    binding.searchView.setIconified(false);
    binding.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String query) {
        HashMap<String, String> props = new HashMap<>();
        props.put("type", "userSearch");
        props.put("fts", query);
        props.put("originTab", CoreUtils.shoppingContext);
        Tracking.logUserEvent("Search", null, props);
        Suggestion suggestion = new Suggestion(query, null, null, 0);
        executeSearch(suggestion);
        return true;
      }

      @Override
      public boolean onQueryTextChange(String query) {
        if (!TextUtils.isEmpty(query)) {
          if (currentTab == 0 || currentTab == 1) {
            if (CoreUtils.shoppingContext.equals("Browse")) {
              binding.viewPager.setVisibility(View.GONE);
            } else if (CoreUtils.shoppingContext.equals("Shop")) {
              binding.contentFrame.setVisibility(View.GONE);
            }
            binding.recentSearchHeader.setVisibility(View.VISIBLE);
            binding.searchResultRecyclerView.setVisibility(View.VISIBLE);
          } else {
            binding.recentSearchHeader.setVisibility(View.GONE);
            binding.searchResultRecyclerView.setVisibility(View.GONE);
            binding.viewPager.setVisibility(View.VISIBLE);
          }
        } else {
          binding.recentSearchHeader.setVisibility(View.GONE);
          binding.searchResultRecyclerView.setVisibility(View.GONE);
          if (CoreUtils.shoppingContext.equals("Browse")) {
            binding.viewPager.setVisibility(View.VISIBLE);
          } else if (CoreUtils.shoppingContext.equals("Shop")) {
            binding.contentFrame.setVisibility(View.VISIBLE);
          }
          binding.searchView.clearFocus();
          hideKeyboardfromFragment();
        }

        getSuggestions(query); // refresh suggestions for the new text
        return true;
      }
    });

    // The close button only clears the text. The box stays expanded, and the empty-text path above
    // restores the content.
    binding.searchView.findViewById(R.id.search_close_btn).setOnClickListener((View v) -> binding.searchView.setQuery("", false));
    updateSearchViewHint(0);

    binding.searchView.clearFocus();
    hideKeyboardfromFragment();
    // Clears recent searches on the facade and empties the visible list at once.
    binding.clearRecentText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((ISuggestionFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.SUGGESTION_SERVICE, TAG)).clearRecentSearches();
        if (searchResultRecyclerAdapter != null) {
          searchResultRecyclerAdapter.updateSearchResultItems(new ArrayList<>());
        }
      }
    });

    // The list starts empty. onCallResponse and the clear button replace its items.
    searchResultRecyclerAdapter = new SearchResultRecyclerAdapter(this, list);
    searchResultRecyclerAdapter.setSearchResultListener(searchResultListener);

    binding.searchResultRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    binding.searchResultRecyclerView.setItemAnimator(new DefaultItemAnimator());
    binding.searchResultRecyclerView.setAdapter(searchResultRecyclerAdapter);

    binding.fab.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Stores the centre on ACTION_DOWN. Example: left 900, right 1060, top 1700, bottom 1860
        // gives (980, 1780).
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

          // get the center for the clipping circle
          clickPoint[0] = (v.getLeft() + v.getRight()) / 2;
          clickPoint[1] = (v.getTop() + v.getBottom()) / 2;

        }
        // Returning false lets the click listener still fire.
        return false;
      }
    });

    binding.fab.setRippleColor(ContextCompat.getColor(appContext, R.color.sale_alert_tutorial_grey));

    // onResume and moveToFragment use this field, so it must be set before either runs.
    productQuery = ProductQuery.getInstance();
    singularProduct = getString(R.string.product);
    pluralProducts = getString(R.string.products);
    // The "position" extra, default 0, picks the checked bottom-bar item. An index past the menu's
    // size throws.
    currentPos = intent.getIntExtra("position", 0);
    binding.bottomBar.getMenu().getItem(currentPos).setCheckable(true).setChecked(true);
  }

  /**
   * Maps a category id to a spinner index: "women" and "kids-and-baby" give 0, "men" gives 1,
   * "living" gives 2. Any other id leaves the selection as it is.
   */
  public void switchSpinnerCat(String cacheKey) {
    switch (cacheKey) {
      case "women":
      case "kids-and-baby":
        binding.catSpinner.setSelection(0);
        break;
      case "men":
        binding.catSpinner.setSelection(1);
        break;
      case "living":
        binding.catSpinner.setSelection(2);
        break;
      default:
        break;
    }
  }


  /**
   * Same hint format that updateSearchViewHint uses for tabs 0 and 1, but for a category passed in
   * by the caller.
   */
  public void updateShopTabSearchHint(String display_cat) {
    binding.searchView.setQueryHint("Search " + "Products" + " in " + UtilsKt.getDisplayCat(display_cat));
  }

  /**
   * Reads the pending documents stored as JSON, a map from type name to item. It converts the keys
   * with DocumentVersionType.stringToKey and shows the consent fragment when at least one remains
   * and none is showing. A missing or empty value shows nothing.
   */
  private void checkConsentRequired() {
    String json = SharedPreferenceHelper.get("App_Tracking", "consent_documents", "");
    if (!TextUtils.isEmpty(json)) {
      HashMap<DocumentVersionType, DocumentVersionsItem> docItems = new HashMap<>();
      Type type = new TypeToken<HashMap<String, DocumentVersionsItem>>() {
      }.getType();
      HashMap<String, DocumentVersionsItem> items = new Gson().fromJson(json, type);
      for (Map.Entry<String, DocumentVersionsItem> act : items.entrySet()) {
        docItems.put(DocumentVersionType.stringToKey(act.getKey()), act.getValue());
      }
      if (TEST_CONSENT) {
        docItems = populateTestConsentData();
      }
      if (docItems.size() > 0 && !consentShowing) {
        consentShowing = true;
        DocumentVersionsConsentFragment f = DocumentVersionsConsentFragment.Companion.newInstance(docItems);
        f.show(getSupportFragmentManager(), "DocumentConsent");
      }
    }
  }

  /**
   * Builds two fixed documents, each with an older and a newer detail. checkConsentRequired uses
   * them only while TEST_CONSENT is true.
   */
  private HashMap<DocumentVersionType, DocumentVersionsItem> populateTestConsentData() {
    HashMap<DocumentVersionType, DocumentVersionsItem> docItems = new HashMap<>();
    DocumentVersionsItem item1 = new DocumentVersionsItem("IxleTixPrivacyPolicy", "en_US",
      new DocumentVersionsDetail(new Date("2018-12-02", "", 0), 0, 0, ""),
      new DocumentVersionsDetail(new Date("2020-12-02", "", 1601856000), 20201005, 20201005, "https://www.fashion-store.example/privacy"));
    docItems.put(DocumentVersionType.SSPRIVACY, item1);
    DocumentVersionsItem item2 = new DocumentVersionsItem("RakutenRewardsTerms", "en_US",
      new DocumentVersionsDetail(new Date("2018-12-02", "", 0), 0, 0, ""),
      new DocumentVersionsDetail(new Date("2020-12-02", "", 1547596800), 20190116, 20190116, "https://www.rewards-partner.example/terms_and_conditions"));
    docItems.put(DocumentVersionType.RAKTERMS, item2);
    return docItems;
  }

  /**
   * Records the term for addTypedTerm and the pager logic, then asks for autocomplete in the
   * current category, or for recent searches when the text is empty. Autocomplete answers come
   * back as AutocompleteResponse.
   */
  private void getSuggestions(String newText) {
    currentTerm = newText;
    searchViewModel.updateSearchTerm(newText);
    ISuggestionFacade suggestionFacade = (ISuggestionFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.SUGGESTION_SERVICE, TAG);
    if (!TextUtils.isEmpty(newText)) {
      binding.recentSearchHeader.setVisibility(View.VISIBLE);
      suggestionFacade.fetchAutocompleteList(currentCat, newText);
    } else {
      binding.recentSearchHeader.setVisibility(View.GONE);
      suggestionFacade.getRecentSearches();
    }
  }

  /**
   * partialComplete puts a suggestion into the box without submitting it, which runs
   * onQueryTextChange and fetches new suggestions. searchClick logs whether a recent or suggested
   * term was picked and then runs the search.
   */
  SearchResultRecyclerAdapter.SearchResultListener searchResultListener = new SearchResultRecyclerAdapter.SearchResultListener() {
    @Override
    public void partialComplete(String query) {
      if (binding.searchView != null) {
        binding.searchView.setQuery(query, false);
        HashMap<String, String> props2 = new HashMap<>();
        props2.put("type", "mobileApp.searchCompletion");
        props2.put("fts", query);
        props2.put("originTab", CoreUtils.shoppingContext);
        Tracking.logUserEvent("Interaction", null, props2);
      }
    }

    @Override
    public void searchClick(Suggestion item, boolean isRecent) {
      HashMap<String, String> props = new HashMap<>();
      if (isRecent) {
        props.put("type", "recentSearch");
      } else {
        props.put("type", "autoSuggestTerm");
      }
      props.put("fts", item.query);
      props.put("originTab", CoreUtils.shoppingContext);
      Tracking.logUserEvent("Search", null, props);
      executeSearch(item);
    }

    @Override
    public String getCurrentTerm() {
      return currentTerm;
    }
  };

  private void executeSearch(Suggestion item) { // execute search term or use product query if available
    // Passes this screen's current category so the search records it as the previous category.
    openSearchResults(this, item, currentCat);
  }

  /** The search results grid for a term or a suggestion's query; SearchActivity opens it too. */
  static void openSearchResults(BaseActivity activity, Suggestion item, String currentCat) {
    activity.hideKeyboardfromFragment();
    ProductQuery prodQuery = ProductQuery.getInstance();

    // Clears the filters and look id first, so no state from an earlier grid carries into this
    // search.
    prodQuery.clearFilters();
    prodQuery.setLookid(null);

    // A suggestion with a saved product query replaces the whole shared query. Otherwise its text
    // becomes a plain text search.
    if (!TextUtils.isEmpty(item.productQueryJson)) {
      prodQuery.replaceInstance(item.getProductQuery());
    } else {
      prodQuery.setTextSearch(item.query);
    }
    prodQuery.setPreviousCategoryId(currentCat);
    CoreUtils.shoppingContext = "Search";

    Intent intent = new Intent(activity, ProductGridActivity.class);
    intent.putExtra("isSalesAlert", true);
    intent.putExtra("title", item.query);
    intent.putExtra("context", "search");
    activity.startActivity(intent);
  }

  /**
   * Tabs 0 and 1, and any other index, search products in the current category's display name. Tab
   * 2 searches brands and tab 3 searches stores.
   */
  private void updateSearchViewHint(int position) {
    switch (position) {
      case 0: // For you
      case 1: // Categories
      default:
        binding.searchView.setQueryHint("Search " + "Products" + " in " + UtilsKt.getDisplayCat(currentCat));
        break;
      case 2: // Brand
        binding.searchView.setQueryHint("Search Brands");
        break;
      case 3: // Retailers
        binding.searchView.setQueryHint("Search Stores");
        break;
    }
  }

  /**
   * Starts SettingsActivity with a request code that onActivityResult has no branch for.
   */
  private void callSettingsActivity() {
    Intent intent = new Intent(this, SettingsActivity.class);
    startActivityForResult(intent, 1900);
  }

  /**
   * Clears both fragment stacks' state and the query filters. Known tags take url and title
   * arguments from the tapped menu item and set the shopping context. Tag 27 keeps the current
   * context. Any other tag becomes 33. Example: 99 sets "Browse" and shows the browse view.
   */
  private void moveToFragment(int fragmentTag, boolean addToBackStack, MenuItem menuItem) {
    clearFragmentStack();
    productQuery.clearFilters();

    Bundle args = null;
    switch (fragmentTag) {
      case 0:
      case 20:
      case 25:
      case 31:
      case 32:
      case 33:
      case 34:
      case 35:
        if (menuItem != null) {
          args = new Bundle();
            // The title picks the url: "Terms of Service", "Report a Problem" and "Send Feedback"
            // get tosUrl, and "Privacy Policy" gets privacyPolicyUrl. The title itself is always
            // passed along.
            if (menuItem.getTitle().toString().equalsIgnoreCase("Terms of Service")) {
              args.putString("url", IxleTixUtils.tosUrl);
            } else if (menuItem.getTitle().toString().equalsIgnoreCase("Privacy Policy")) {
              args.putString("url", IxleTixUtils.privacyPolicyUrl);
            } else if (menuItem.getTitle().toString().equalsIgnoreCase("Report a Problem")) {
              args.putString("url", IxleTixUtils.tosUrl);
            } else if (menuItem.getTitle().toString().equalsIgnoreCase("Send Feedback")) {
              args.putString("url", IxleTixUtils.tosUrl);
            }
          args.putString("title", menuItem.getTitle().toString());
        }
        setShoppingContext(fragmentTag);
        break;
      case 27:
        break;
      default: // unknown tags fall back to browse
        setShoppingContext(33);
        fragmentTag = 33;
        break;
    }

    // The nav tabs are hidden for every tag except 32, which instead clears the query filters a
    // second time.
    if (fragmentTag != 32) {
      binding.navTabs.setVisibility(View.GONE);
    } else {
      ProductQuery.getInstance().clearFilters();
    }

    // Clearing the query also runs onQueryTextChange with empty text, which resets the suggestion
    // views.
    binding.searchView.setQuery("", false);
    if (fragmentTag != 33) {
      actionBar.setDisplayShowTitleEnabled(true);
      binding.toolbarWrapper.setVisibility(View.GONE);
      binding.alertsBadgeView.setVisibility(View.GONE);
      // A visible pager is returned to its first tab before it is hidden.
      if (binding.viewPager.getVisibility() == View.VISIBLE) {
        binding.viewPager.setCurrentItem(0); // reset to For you Tab
      }
      // Tag 25 keeps the search box visible with an empty result list. Other content sections hide
      // it.
      if (fragmentTag != 25) {
        binding.searchView.setVisibility(View.GONE);
        binding.searchResultRecyclerView.setVisibility(View.GONE);
      } else {
        binding.searchView.setVisibility(View.VISIBLE);
        binding.recentSearchHeader.setVisibility(View.GONE);
        binding.searchResultRecyclerView.setVisibility(View.GONE);
      }
      binding.viewPager.setVisibility(View.GONE);
      binding.tabLayout.setVisibility(View.GONE);
      binding.contentFrame.setVisibility(View.VISIBLE);
      if (fragmentTag == 20) {
        showToolbarBackArrow();
        // The "SalesAlerts" tag is what onBackPressed looks up to hide the arrow again.
        switchToFragment(fragmentTag, addToBackStack, R.id.content_frame, true, args, "SalesAlerts");
      } else {
        switchtoFragment(fragmentTag, addToBackStack, R.id.content_frame, true, args);
      }
    } else {
      // Browse has no back stack, so all support entries are popped. The suggestion views are
      // restored only when no term is typed.
      clearSupportFragmentStack();
      binding.contentFrame.setVisibility(View.GONE);
      binding.toolbarWrapper.setVisibility(View.VISIBLE);
      binding.searchView.setVisibility(View.VISIBLE);
      if (TextUtils.isEmpty(currentTerm)) {
        binding.viewPager.setVisibility(View.VISIBLE);
        binding.recentSearchHeader.setVisibility(View.GONE);
        binding.searchResultRecyclerView.setVisibility(View.GONE);
      }
      if (isAlertsBadged) {
        binding.alertsBadgeView.setVisibility(View.VISIBLE);
      }
      binding.tabLayout.setVisibility(View.VISIBLE);
      actionBar.setDisplayShowTitleEnabled(false);
      hideToolbarBackArrow();
    }
  }

  /**
   * Known tags set a context name and log a page view. Other tags, such as 0 or 31, get "Browse"
   * with no page view. Tag 33 and the default both give "Browse", but only 33 logs "home".
   */
  private void setShoppingContext(int fragmentTag) {
    switch (fragmentTag) {
      case 25:
        CoreUtils.shoppingContext = "Shop";
        trackPageView("shop tab");
        break;
      case 20:
        CoreUtils.shoppingContext = "Alerts";
        trackPageView("sale-alerts");
        break;
      case 34:
        CoreUtils.shoppingContext = "Trends";
        trackPageView("trends");
        break;
      case 32:
        CoreUtils.shoppingContext = "Favorites";
        trackPageView("favorites");
        break;
      case 33:
        CoreUtils.shoppingContext = "Browse";
        trackPageView("home");
        break;
      case 35:
        CoreUtils.shoppingContext = "Deals";
        trackPageView("deals tab");
        break;
      default:
        CoreUtils.shoppingContext = "Browse";
        break;
    }
    Tracking.tryLogAppOpen();
  }

  /**
   * Logs a page view with category id "0".
   */
  private void trackPageView(String pageName) {
    HashMap<String, String> props1 = new HashMap<>();
    props1.put("page.name", pageName);
    props1.put("search.categoryId", "0");
    Tracking.logUserEvent("PageView", null, props1);
  }

  /**
   * Works on the framework fragment manager, popping each entry by id inclusively.
   * clearSupportFragmentStack handles the support manager.
   */
  private void clearFragmentStack() {
    int stackCount = getFragmentManager().getBackStackEntryCount();
    for (int i = 0; i < stackCount; i++) {
      int id = getFragmentManager().getBackStackEntryAt(i).getId();
      getFragmentManager().popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
  }

  /**
   * Queues one pop per entry counted at the start. The pops run asynchronously.
   */
  private void clearSupportFragmentStack() {
    FragmentManager manager = getSupportFragmentManager();
    int backStackCount = manager.getBackStackEntryCount();

    for (int i = 0; i < backStackCount; i++) {
      manager.popBackStack();
    }
  }

  /**
   * The "location_changed" extra, default false, clears the four locale-dependent caches.
   */
  private void checkForLocationChange(Intent intent) {
    boolean isLocationChanged = intent.getBooleanExtra("location_changed", false);
    if (isLocationChanged) {
      //clear cached items since the locale changed
      clearCacheDepartmentList();
      clearCacheShops();
      clearCacheSponsor();
      clearCacheCategory();

      String cacheLocal = ((IApplicationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.APPLICATION_SERVICE, "IxleTixUtils")).getCacheLocale().getLocalName();
      String mLocale = TextUtils.isEmpty(cacheLocal) ? IxleTixUtils.locale : cacheLocal;
    }
  }

  @Override
  public void setTitle(CharSequence title) {
    // Prevents overriding of title from Resources
  }

  /**
   * Sets the actionBar field used throughout. The up arrow enabled here is hidden again by the
   * browse branch of moveToFragment.
   */
  private void setActionBarView() {
    actionBar = getSupportActionBar();
    if (actionBar == null) {
      return;
    }

    coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);

    actionBar.setHomeButtonEnabled(true);
    actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_left);
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setDisplayShowTitleEnabled(false); // For landing page drop down
    actionBar.setDisplayUseLogoEnabled(false); // for landing page, company logo

  }

  /**
   * A cached user with a token gets the CCPA check. A new user who hasn't seen the notification
   * splash and has notifications off gets NotifyMeActivity 2000 ms later, unless onboarding was
   * launched. A user without a token starts onboarding once.
   */
  private void fetchUser() {
    authFacade = (IAuthenticationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, TAG);
    UserResponse userResponse = authFacade.getUserResponse();

    if (userResponse != null && userResponse.hasToken()) {
      if (IxleTixUtils.locale.equals(Locale.US.getLocalName()) && !SharedPreferenceHelper.get("App Properties", "checked_ccpa_region", false)) {
        authFacade.getUser(userResponse.user.getId() + "", true);
      }
      INotificationFacade notificationFacade = (INotificationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.NOTIFICATION_SERVICE, TAG);
      if (!launchedOnboarding && userResponse.newUser && !SharedPreferenceHelper.get("App_Tracking", "notification_splash_shown", false) && !notificationFacade.areNotificationsEnabled()) {
        new Handler().postDelayed(() -> {
          Intent intent = new Intent(this, NotifyMeActivity.class);
          intent.putExtra("source", "newUserSignUp");
          startActivity(intent);
        }, 2000);
      }
      Tracking.tryLogAppInstall();
    } else {
      if (!launchedOnboarding) { // only launch if onboarding wasn't launched already
        launchOnBoarding();
      }
    }
  }

  /**
   * Each of these four helpers resets one facade's cached response, and checkForLocationChange
   * calls all four.
   */
  private void clearCacheDepartmentList() {
    ((IDepartmentNavigationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.DEPARTMENT_SERVICE, TAG)).resetCachedDepartmentResponse();
  }

  private void clearCacheShops() {
    ((IShopFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.SHOP_SERVICE, TAG)).resetCachedShopResponse();
  }

  private void clearCacheSponsor() {
    ((ISponsorFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.SPONSER_SERVICE, TAG)).resetCachedSponsorResponse();
  }

  private void clearCacheCategory() {
    ((ICategoryFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.CATEGORY_SERVICE, TAG)).clearCategory();
  }

  /**
   * Answered by a Product response, which opens the product pager.
   */
  public void fetchProductFromPush(long productId) {
    ((IProductFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.PRODUCT_SERVICES, TAG)).fetchProductById(productId);
  }

  /**
   * Any result other than SUCCESS returns false. A resolvable error shows the Play services
   * dialog, with exceptions from showing it caught. An unresolvable one finishes the activity.
   * Both cases log and send an analytics error event.
   */
  private boolean checkPlayServices() {
    GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
    int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
    if (resultCode != ConnectionResult.SUCCESS) {
      if (apiAvailability.isUserResolvableError(resultCode)) {
        try {
          apiAvailability.getErrorDialog(this, resultCode, FcmUtils.PLAY_SERVICES_RESOLUTION_REQUEST).show();
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        Log.i(TAG, "This device is not supported.");
        finish();
      }
      Log.i(TAG, "No valid Google Play Services APK found.");
      appContext.getTracker().send(new HitBuilders.EventBuilder()
        .setCategory("Error")
        .setAction("Play Services Missing")
        .setLabel("Error Play Services Missing")
        .build());
      return false;
    }

    return true;
  }

  /**
   * Runs from onResume. The "fromPushNotification" extra is removed first, so one notification is
   * handled only once across resumes. A URL that routes to a tab stays there; otherwise the alerts
   * tab is opened.
   */
  private void handlePushNotifications() {
    Intent intent = getIntent();
    if (intent != null && intent.hasExtra("fromPushNotification")) {
      fromPushNotification = true;
      intent.removeExtra("fromPushNotification");
      String notifyId = intent.getStringExtra("pushNotificationId");
      // The user extra is read but not stored.
      intent.getStringExtra("pushNotificationUser");
      String notifyUrl = intent.getStringExtra("pushNotificationUrl");
      String notifyMsg = intent.getStringExtra("pushNotificationMsg");
      String notifyType = intent.getStringExtra("pushNotificationType");
      if (!TextUtils.isEmpty(notifyId)) {
        // Tracking and reattribution run only when the push has an id.
        sendPushTracking(notifyId, notifyMsg, notifyUrl, notifyType);
      }
      if (!TextUtils.isEmpty(notifyUrl)) {
        Uri actionUri = Uri.parse(notifyUrl);
        // Only the app's own URLs are routed. Branches that return keep their destination. Browse
        // and product links, an empty trend id or feed tag, and unmatched URLs fall through to
        // goToAlertsTab.
        if (UrlRouterUtils.isIxleTixUrl(actionUri)) {
          Intent browseUrlActionIntent = new Intent();
          browseUrlActionIntent.setData(actionUri);
          if (UrlRouterUtils.isBrowseUrl(browseUrlActionIntent)) {
            Intent productGridIntent = UrlRouterUtils.updateProductQueryAndGetProductGridIntent(this, browseUrlActionIntent, true, "mobileApp.push", "browseURL");
            startActivity(productGridIntent);
          } else if (UrlRouterUtils.isTrendPageUrl(browseUrlActionIntent)) {
            // The trend page id is the third path segment. Example: path segments [a, b, 123] give
            // "123".
            String trendPageId = browseUrlActionIntent.getData().getPathSegments().get(2);
            if (!TextUtils.isEmpty(trendPageId)) {
              logTrendPageImpression(trendPageId, "mobileApp.push");
              moveToTrendPage(trendPageId);
              return;
            }
          } else if (UrlRouterUtils.isGiftShop(browseUrlActionIntent)) {
            moveToFilteredTrendFeed("gift shop");
            return;
          } else if (UrlRouterUtils.isFilteredTrendFeed(browseUrlActionIntent)) {
            String feedTag = browseUrlActionIntent.getData().getQueryParameter("tags");
            if (!TextUtils.isEmpty(feedTag)) {
              moveToFilteredTrendFeed(feedTag);
              return;
            }
          } else if (UrlRouterUtils.isDealsUrl(browseUrlActionIntent)) {
            switchToDealsTab();
            return;
          } else if (UrlRouterUtils.isCashBackUrl(browseUrlActionIntent)) {
            switchToDealsTab();
            return;
          } else if (UrlRouterUtils.isProductDetailsUrl(browseUrlActionIntent)) {
            Long productId = UrlRouterUtils.getProductIdFromLink(browseUrlActionIntent);
            if (productId != null) {
              fetchProductFromPush(productId);
            }
          }
        }
      }
      goToAlertsTab();
    }
  }

  /**
   * Logs a "trendPageLink" impression with the source type and page id.
   */
  public void logTrendPageImpression(String trendPageId, String type) {
    HashMap<String, String> props = new HashMap<>();
    props.put("name", "trendPageLink");
    props.put("type", type);
    props.put("trendPageId", trendPageId);
    Tracking.logUserEvent("Impression", props);
  }

  /**
   * Marks the push as the reattribution medium, with the push type as source, and logs the open. A
   * utm campaign found in the url is stored as the reattribution campaign.
   */
  private void sendPushTracking(String id, String msg, String url, String type) {
    SharedPreferenceHelper.put("App_Tracking", "reattribution_medium", "push");
    SharedPreferenceHelper.put("App_Tracking", "reattribution_source", type);
    HashMap<String, String> props = new HashMap<>();
    props.put("notificationId", id);
    if (!TextUtils.isEmpty(msg)) {
      props.put("pushMessage", msg);
    }
    if (!TextUtils.isEmpty(url)) {
      props.put("pushUrl", url);
    }
    if (!TextUtils.isEmpty(type)) {
      props.put("analytics.notification.type", type);
    }
    Tracking.logUserEvent("OpenNotification", null, props);
    if (!TextUtils.isEmpty(url)) {
      String campaignName = UtilsKt.tryGetUtmCampaign(url);
      if (!TextUtils.isEmpty(campaignName)) {
        SharedPreferenceHelper.put("App_Tracking", "reattribution_campaign", campaignName);
      }
    }
  }

  /**
   * Sends one "Onboarding" event to the analytics tracker.
   */
  private void logOnboardingEvent(String action, String label) {
    appContext.getTracker().send(new HitBuilders.EventBuilder()
      .setCategory("Onboarding")
      .setAction(action)
      .setLabel(label)
      .build());
  }

  /**
   * Guarded, because setActionBarView leaves actionBar null when the activity has no action bar.
   */
  private void hideToolbarBackArrow() {
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(false);
    }
  }

  private Intent rateIntentForUrl(String url) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getPackageName())));
    int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
    intent.addFlags(flags);
    return intent;
  }

  /**
   * Resets the app bar offset to zero and feeds its behavior a one-pixel nested pre-scroll. This
   * runs on every bottom-bar tap, so each section opens with the toolbar expanded.
   */
  private void expandToolbar() {
    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
    AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);

    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
    AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
    if (behavior != null) {
      behavior.setTopAndBottomOffset(0);
      behavior.onNestedPreScroll(coordinatorLayout, appBarLayout, null, 0, 1, new int[2], 0);
    }
  }

  /**
   * Stores the id in the shared pool and then selects the trends item. That selection fires
   * BottomNavigationViewListener, which performs the navigation.
   */
  public void moveToTrendPage(String trendPageId) {
    ApplicationObjectsCollectionPool.getInstance().put("trendPageId", trendPageId);
    binding.bottomBar.setSelectedItemId(R.id.bottom_bar_trends);
  }

  public void moveToFilteredTrendFeed(String tag) {
    ApplicationObjectsCollectionPool.getInstance().put("feedTag", tag);
    binding.bottomBar.setSelectedItemId(R.id.bottom_bar_trends);
  }

  public void switchToDealsTab() {
    binding.bottomBar.setSelectedItemId(R.id.bottom_bar_deals);
  }

  /**
   * Stores "switchToOnSaleTab" in the pool before selecting the favourites item.
   */
  public void switchToFavOnSale() {
    ApplicationObjectsCollectionPool.getInstance().put("switchToOnSaleTab", true);
    binding.bottomBar.setSelectedItemId(R.id.bottom_bar_favorites);
  }

  /**
   * Runs the check 1000 ms later on the main looper. Router callbacks add to one shared props map.
   * A product id of -1 fetches nothing. Trend, feed, deals and cash-back links select bottom-bar
   * items. Top-level links only log. Reattribution is stored after routing.
   */
  private void handleDeepLink(Intent deepLinkIntent) {
    final android.os.Handler handler = new android.os.Handler(Looper.getMainLooper()); // handle the link after a short delay
    handler.postDelayed(() -> {
      if ((UrlRouterUtils.isDeepLink(deepLinkIntent))) {
        HashMap<String, String> props = new HashMap<>();
        props.put("type", "mobileApp.deeplink");
        UrlRouterUtils.handleLink(HomeActivity.this, deepLinkIntent, "mobileApp.deeplink", "browseURL", new UrlRouterUtils.UrlRouterCallback() {
          @Override
          public void processedProductLink(long productId) {
            props.put("name", "productDetailsUrl");
            Tracking.logUserEvent("Impression", props);
            IProductFacade facade = (IProductFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.PRODUCT_SERVICES, TAG);
            if (productId != -1) {
              facade.fetchProductById(productId);
            }
          }

          @Override
          public void processedTrendPageLink(String trendPageId) {
            moveToTrendPage(trendPageId);
          }

          @Override
          public void processedFilteredTrendFeed(String tag) {
            moveToFilteredTrendFeed(tag);
          }

          @Override
          public void processedCashBackUrl() {
            switchToDealsTab();
          }

          @Override
          public void processedDealsUrl() {
            switchToDealsTab();
          }

          @Override
          public void processedTopLevelLink() {
            props.put("name", "topLevel");
            if (!TextUtils.isEmpty(deepLinkIntent.getDataString())) {
              props.put("url", deepLinkIntent.getDataString());
            }
            Tracking.logUserEvent("Impression", props);
          }
        });
        UrlRouterUtils.trySetDeepLinkReattribution(deepLinkIntent);
      }
    }, 1000);
  }

  /**
   * The four fragments are created once with the adapter, and their order matches the tab indexes
   * used by onPageSelected and updateSearchViewHint. Only the visible page is resumed.
   */
  private class BrowsePageAdapter extends FragmentPagerAdapter {
    private Fragment[] frags = new Fragment[]{new BrowseForYouFragment(), new BrowseCategoryFragment(), new BrowseBrandFragment(), new BrowseRetailerFragment()};
    public BrowsePageAdapter(FragmentManager fm) {
      super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public int getCount() {
      return frags.length;
    }

    @Override
    public Fragment getItem(int position) {
      return frags[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
      switch (position) {
        case 0:
          return getString(R.string.browse_for_you_tab_title);
        case 1:
          return getString(R.string.browse_categories_tab_title);
        case 2:
          return getString(R.string.browse_brands_tab_title);
        case 3:
          return getString(R.string.browse_stores_tab_title);
      }
      // Any index outside 0 to 3 gets the categories title.
      return getString(R.string.browse_categories_tab_title);
    }
  }

  /**
   * Uses the menu order as the position. Tapping the current item is consumed without navigating.
   * A trends tap hides its badge for good. Other taps hide the back arrow. The position is then
   * passed through getNavFragmentTag to moveToFragment.
   */
  private class BottomNavigationViewListener implements BottomNavigationView.OnNavigationItemSelectedListener {
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
      int pos = menuItem.getOrder();
      if (currentPos == pos) { // check if same item selected
        return true;
      }
      currentPos = pos;
      fromPushNotification = false;
      if (menuItem.getItemId() == R.id.bottom_bar_trends) {
        BadgeDrawable badge = binding.bottomBar.getBadge(R.id.bottom_bar_trends);
        if (badge != null) {
          SharedPreferenceHelper.put("App Properties", "trends_badge_shown", true);
          badge.setVisible(false);
        }
      } else {
        hideToolbarBackArrow();
      }
      if (menuItem.getItemId() != R.id.bottom_bar_home) {
        binding.recentSearchHeader.setVisibility(View.GONE);
      }

      HashMap<String, String> props = new HashMap<>();
      props.put("type", "BottomNavTap");
      props.put("tab", menuItem.getTitle().toString());
      Tracking.logUserEvent("Interaction", null, props);
      appContext.getTracker().send(new HitBuilders.EventBuilder()
        .setCategory("Home")
        .setAction("Bottom Nav")
        .setLabel("Bottom Nav - " + currentPos)
        .build());
      expandToolbar();

      // Example: position 0 gives false, 3 gives true, 5 gives false.
      boolean addToBackStack = (currentPos > 0 && currentPos < 5);
      moveToFragment(getNavFragmentTag(currentPos), addToBackStack, menuItem);

      return true;
    }
  }
}
