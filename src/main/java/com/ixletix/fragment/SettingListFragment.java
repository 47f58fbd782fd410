/*
 * Shows the settings menu as a sectioned list and routes taps on its rows to detail fragments, web
 * pages, the onboarding and cookie activities, or a cookie-backed web page. onResume registers on
 * the event bus and rebuilds the list from the authentication facade's current user.
 * createSettingFragmentListUI groups entries per section in a LinkedHashMap, and buildUI flattens
 * them into the items list that the adapter was given in onCreate. Facade answers arrive in
 * onCallResponse under the "SettingListFragment" identifier; they either rebuild the list for a
 * signed-in user or open WebActivity with cookie data. Login results return through
 * onActivityResult, and bus events from FBHandler trigger a server login or a new anonymous
 * account.
 */
package com.ixletix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixletix.ApplicationClass;
import com.ixletix.R;
import com.ixletix.activity.CookieSettingActivity;
import com.ixletix.activity.OnBoardingActivity;
import com.ixletix.activity.SettingsActivity;
import com.ixletix.activity.WebActivity;
import com.ixletix.adapter.SettingFragmentListAdapter;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.Locale;
import com.ixletix.core.login.IAuthenticationFacade;
import com.ixletix.core.login.model.UserResponse;
import com.ixletix.core.model.CookieUser;
import com.ixletix.core.model.User;
import com.ixletix.core.setting.ISettingFacade;
import com.ixletix.core.util.SharedPreferenceHelper;
import com.ixletix.helper.AndroidUtils;
import com.ixletix.helper.BusProvider;
import com.ixletix.helper.CallbackInterface;
import com.ixletix.helper.CookieUtils;
import com.ixletix.helper.FBHandler;
import com.ixletix.helper.IxleTixUtils;
import com.ixletix.model.EntryItem;
import com.ixletix.model.Item;
import com.ixletix.model.SectionItem;
import com.ixletix.otto.events.FBLoginEvent;
import com.ixletix.otto.events.FBLogoutEvent;
import com.ixletix.widget.CenteredContentButton;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SettingListFragment extends BaseFragment {

  private final String TAG = SettingListFragment.class.getSimpleName();
  private SettingFragmentListAdapter adapter;
  private IAuthenticationFacade authFacade;
  @BindView(R.id.settingOptionsList) ListView settingOptionsList;
  @BindView(R.id.bottomView) LinearLayout bottomView;
  @BindView(R.id.fbSignUpBtn) CenteredContentButton fbSignUpBtn;
  @BindView(R.id.logoutBtn) Button logoutBtn;
  @BindView(R.id.linSettingsMenu) LinearLayout linSettingsMenu;
  private CallbackInterface callbackInterface;
  private boolean isBuildInResponse;
  /**
   * Localized row titles read once in onCreate; onListItemClicked tells rows apart by comparing a
   * tapped row's title to these case-insensitively, so if two of them had equal text the earlier
   * branch would always win.
   */
  private String ssTermsOfService;
  private String ssPrivacyPolicy;
  private String rakutenTerms;
  private String rrPrivacyPolicy;
  private String cashbackLink;
  private String cookiePolicy;
  private String advertisingDisclosure;
  private String contactUs;
  private String donotsell;
  /**
   * Tag of the cashback row; onListItemClicked checks it before the FragmentTag lookup, so this
   * tag never reaches AndroidUtils.FragmentTag.valueOf.
   */
  private final String RAKUTEN_CENTER = "RakutenCenter";
  private Unbinder unbinder;

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    ssTermsOfService = getString(R.string.txt_ss_terms_of_service);
    ssPrivacyPolicy = getString(R.string.txt_ss_privacy_policy);
    rakutenTerms = getString(R.string.txt_rakuten_terms);
    rrPrivacyPolicy = getString(R.string.txt_rr_privacy_policy);
    cashbackLink = getString(R.string.txt_rakuten_center);
    cookiePolicy = getString(R.string.txt_cookie_policy);
    advertisingDisclosure = getString(R.string.txt_advertising_disclosure);
    donotsell = getString(R.string.txt_do_not_sell_my_data);
    contactUs = getString(R.string.txt_contact_us);

    // The adapter is handed the items list here, before it has content; buildUI later clears and
    // refills that same list and calls notifyDataSetChanged rather than creating a new adapter.
    adapter = new SettingFragmentListAdapter(activityContext, items, null);
  }

  /**
   * Flattened rows: each SectionItem header is followed by that section's EntryItem rows, and
   * ListView positions index straight into this list.
   */
  private ArrayList<Item> items = new ArrayList<>();
  /**
   * -1 means no row selected; on tablets a tap on the position stored here is ignored.
   */
  int mCurrentlySelectedPosition = -1;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    // The host activity must implement CallbackInterface, otherwise this cast throws
    // ClassCastException.
    callbackInterface = (CallbackInterface) getActivity();

    // TAG's value equals the "SettingListFragment" case that onCallResponse switches on.
    authFacade = (IAuthenticationFacade) iocContainer.getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, TAG);

    View view = inflater.inflate(R.layout.fragment_setting_list, container, false);
    // Binding must happen before setAdapter because settingOptionsList stays null until
    // ButterKnife fills it; the returned unbinder is released in onDestroyView.
    unbinder = ButterKnife.bind(this, view);

    settingOptionsList.setAdapter(adapter);
    return view;
  }

  @Override public void onResume() {
    super.onResume();
    FBHandler.setInstance(getActivity());
    // Paired with unregister in onPause, so FBLoginEvent and FBLogoutEvent are delivered only
    // while the fragment is resumed.
    BusProvider.getInstance().register(this);
    // Rebuilt on each resume so the rows match whatever user the facade holds now.
    createSettingFragmentListUI();
    setActionBarTitle(getString(R.string.action_settings));
  }

  @Override public void onPause() {
    super.onPause();
    BusProvider.getInstance().unregister(this);
  }

  /**
   * Position clicked in code on tablets by buildUI; it starts at and resets to 1, the first entry
   * after the header at position 0.
   */
  int lastPosition = 1;

  private void createSettingFragmentListUI() {

    // LinkedHashMap keeps insertion order, so sections appear as ACCOUNT, PREFERENCES, SUPPORT,
    // LEGAL.
    Map<String, ArrayList<EntryItem>> itemsMap = new LinkedHashMap<>();

    UserResponse userResponse = authFacade.getUserResponse();
    ArrayList<EntryItem> sectionItemArray = new ArrayList();
    boolean isAnonymous = false;
    // Overwritten on both branches below: false for anonymous users, user.isCashBackActive()
    // otherwise; it gates the cashback row and the rakutenTerms row.
    boolean isCookieUser = true;

    if (userResponse != null && userResponse.user != null) {
      final boolean anonymous = userResponse.user.isAnonymous();

      if (anonymous) {
        isAnonymous = true;
        isCookieUser = false;

        String signUpOrLogin = getString(R.string.txt_sign_up_or_login);
        sectionItemArray.add(new EntryItem(signUpOrLogin, "SIGNUP", false));
      } else {
        User user = userResponse.user;
        if (user != null) {
          adapter.setUserName(IxleTixUtils.getUserDisplayName(user));
        }
        // An FBHandler-flagged user with no active FBHandler login gets a server login with the
        // current access token and sees the sign-up row meanwhile; if the facade answers with a
        // non-anonymous UserResponse, onCallResponse can rebuild the list.
        if (FBHandler.isFacebookUser() && !FBHandler.isLogin()) {
          performFBLogin();
          sectionItemArray.add(new EntryItem(getString(R.string.txt_sign_up_or_login), "SIGNUP", false));
        } else {
          sectionItemArray.add(new EntryItem("User", "USERDETAIL", true));
          sectionItemArray.add(new EntryItem("Change Password", "CHANGEPASSWORD", false));
        }

        isCookieUser = user == null ? false : user.isCashBackActive();
      }

      sectionItemArray.add(new EntryItem("Shopping Preference", "SHOPPINGPREFERENCE", false));
      sectionItemArray.add(new EntryItem("Notifications", "NOTIFICATIONS", false));
      if (isCookieUser) {
        sectionItemArray.add(new EntryItem(cashbackLink, RAKUTEN_CENTER, false));
      }
      itemsMap.put("ACCOUNT", sectionItemArray);

      sectionItemArray = new ArrayList<>();
      sectionItemArray.add(new EntryItem("Location", "LOCATION", false));
      // The cookie settings row exists only when IxleTixUtils.isGDPR is set.
      if (IxleTixUtils.isGDPR) {
        sectionItemArray.add(new EntryItem("Cookie Settings", "COOKIE", false));
      }
      itemsMap.put("PREFERENCES", sectionItemArray);

      sectionItemArray = new ArrayList<>();
      sectionItemArray.add(new EntryItem(contactUs, "WEBVIEW", false));
      sectionItemArray.add(new EntryItem("About", "ABOUT", false));
      itemsMap.put("SUPPORT", sectionItemArray);

      // Example: a US-locale user without the stored CCPA flag and with cashback off gets LEGAL
      // rows ssTermsOfService, ssPrivacyPolicy, rrPrivacyPolicy, advertisingDisclosure.
      sectionItemArray = new ArrayList<>();
      // Outside the US locale the do-not-sell row is always shown; in the US it depends on the
      // stored detected_ccpa_region flag, which defaults to false.
      if (!IxleTixUtils.locale.equals(Locale.US.getLocalName())) {
        sectionItemArray.add(new EntryItem(donotsell, "WEBVIEW", false));
      } else {
        boolean ccpa_region = SharedPreferenceHelper.get("App Properties",
            "detected_ccpa_region", false);
        if (ccpa_region) {
          sectionItemArray.add(new EntryItem(donotsell, "WEBVIEW", false));
        }
      }
      sectionItemArray.add(new EntryItem(ssTermsOfService, "WEBVIEW", false));
      if (isCookieUser) {
        sectionItemArray.add(new EntryItem(rakutenTerms, "WEBVIEW", false));
      }
      sectionItemArray.add(new EntryItem(ssPrivacyPolicy, "WEBVIEW", false));
      if (IxleTixUtils.locale.equals(Locale.US.getLocalName())) {
        sectionItemArray.add(new EntryItem(rrPrivacyPolicy, "WEBVIEW", false));
      }
      sectionItemArray.add(new EntryItem(advertisingDisclosure, "WEBVIEW", false));
      itemsMap.put("LEGAL", sectionItemArray);

      buildUI(itemsMap, isAnonymous);
    } else {
      // Without a user nothing is built here and items keeps its previous rows; only a request for
      // an anonymous account is made.
      authFacade.createAnonymousAccount();
    }
  }

  /**
   * visibility carries isAnonymous: when true logoutBtn is hidden and bottomView shown, otherwise
   * the reverse, and fbSignUpBtn is hidden either way. Example: ACCOUNT with three entries and
   * PREFERENCES with one give items header, e1, e2, e3, header, Location at positions 0 to 5.
   */
  private void buildUI(Map<String, ArrayList<EntryItem>> itemsMap, boolean visibility) {
    items.clear();
    for (String key : itemsMap.keySet()) {
      items.add(new SectionItem(key));
      ArrayList<EntryItem> entryItems = itemsMap.get(key);
      if (entryItems != null) {
        items.addAll(entryItems);
      }
    }
    if (AndroidUtils.isTablet()) {
      settingOptionsList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
      // On tablets lastPosition is clicked in code so the right panel shows a detail; this goes
      // through onListItemClicked, which skips it if that position is already selected.
      settingOptionsList.performItemClick(settingOptionsList, lastPosition, 0L);
    }

    fbSignUpBtn.setVisibility(View.GONE);
    logoutBtn.setVisibility(visibility ? View.GONE : View.VISIBLE );
    bottomView.setVisibility(visibility ? View.VISIBLE : View.GONE);
    adapter.notifyDataSetChanged();
  }

  @OnClick(R.id.logoutBtn)
  public void onLogoutBtnClicked() {
    signOut(false);
  }

  @OnClick(R.id.fbSignUpBtn)
  public void onFbBtnClicked() {
    Tracker mTracker = ((ApplicationClass) getActivity().getApplicationContext()).getTracker();
    mTracker.send(new HitBuilders.EventBuilder().setCategory("Login").setAction("Settings")
        .setLabel("Settings - Facebook Button").build());

    // Marks the next non-anonymous UserResponse as one that must rebuild the list, even on
    // tablets.
    isBuildInResponse = true;

    FBHandler.performLogin();
  }

  @OnClick(R.id.logInBtn)
  public void onLogInBtnClicked() {
    Tracker mTracker = ((ApplicationClass) getActivity().getApplicationContext()).getTracker();
    mTracker.send(new HitBuilders.EventBuilder().setCategory("Login").setAction("Settings")
        .setLabel("Settings - Login Button").build());

    callLoginActivity(18);
  }

  @OnClick(R.id.signUpBtn)
  public void onSignUpBtnClicked() {
    Tracker mTracker = ((ApplicationClass) getActivity().getApplicationContext()).getTracker();
    mTracker.send(new HitBuilders.EventBuilder().setCategory("Login").setAction("Settings")
        .setLabel("Settings - Sign Up Button").build());

    isBuildInResponse = true;
    callLoginActivity(27);
  }

  @OnItemClick(R.id.settingOptionsList)
  public void onListItemClicked(int position) {

    // Re-tapping the selected row on a tablet would replace the right panel with the same
    // fragment, so it is dropped.
    if (AndroidUtils.isTablet() && mCurrentlySelectedPosition == position) return;

    lastPosition = position;
    mCurrentlySelectedPosition = position;
    // position must point at an EntryItem row; a SectionItem header would fail this cast.
    EntryItem item = (EntryItem) items.get(position);
    String tag = item.tag;

    if (tag != null) {
      if (tag.equals(RAKUTEN_CENTER)) {
        // The facade is asked for a web cookie session; a CookieUser answer is handled in
        // onCallResponse by opening WebActivity.
        authFacade.getWebCookieSession("https://www.store.example/rewards-center");
        return;
      }

      Integer tagInt = AndroidUtils.FragmentTag.valueOf(tag.trim());
      // -1 from FragmentTag.valueOf ends handling for this row.
      if (tagInt == -1) return;

      // Tag values 27 and 26 open activities rather than a fragment.
      if (tagInt == 27) {
        callLoginActivity(tagInt);
        return;
      }
      if (tagInt == 26) {
        callCookieActivity(tagInt);
        return;
      }

      BaseFragment fragment = AndroidUtils.getFragment(tagInt);
      Bundle bundle = new Bundle();

      // Rows are matched by title because every web row shares the WEBVIEW tag; do-not-sell is
      // handed to the host, which must be a SettingsActivity.
      if (item.title.equalsIgnoreCase(donotsell)) {
        ((SettingsActivity) getActivity()).doNotSellMyDataButtonTapped();
        return;
      } else if (item.title.equalsIgnoreCase(ssTermsOfService)) {
        bundle.putString("url", IxleTixUtils.tosUrl);
        setActionBarTitle(ssTermsOfService);
      } else if (item.title.equalsIgnoreCase(rakutenTerms)) {
        bundle.putString("url", IxleTixUtils.rakTosUrl);
        setActionBarTitle(rakutenTerms);
      } else if (item.title.equalsIgnoreCase(ssPrivacyPolicy)) {
        bundle.putString("url", IxleTixUtils.privacyPolicyUrl);
        setActionBarTitle(ssPrivacyPolicy);
      } else if (item.title.equalsIgnoreCase(rrPrivacyPolicy)) {
        bundle.putString("url", IxleTixUtils.rakPrivacyPolicyUrl);
        setActionBarTitle(rrPrivacyPolicy);
      } else if (item.title.equalsIgnoreCase(cookiePolicy)) {
        bundle.putString("url", IxleTixUtils.cookiePolicyUrl);
        setActionBarTitle(cookiePolicy);
      } else if (item.title.equalsIgnoreCase(advertisingDisclosure)) {
        bundle.putString("url", "https://help.store.example/hc/en-us/articles/360033801152");
        setActionBarTitle(advertisingDisclosure);
      } else if (item.title.equalsIgnoreCase(contactUs)) {
        bundle.putString("url", IxleTixUtils.contactUsUrl);
        setActionBarTitle(contactUs);
      }
      // title is always set, url only when a title matched above, so other fragments receive just
      // the title.
      bundle.putString("title", item.title);

      fragment.setArguments(bundle);

      // Tablets show the detail in rightPanel without a back stack entry; phones replace leftPanel
      // and add to the back stack.
      int panel = AndroidUtils.isTablet() ? R.id.rightPanel : R.id.leftPanel;
      boolean backStack = (AndroidUtils.isTablet() ? false : true);
      boolean addToBackStack = (AndroidUtils.isTablet() ? false : true);
      switchFragment(fragment, backStack, panel, addToBackStack);
    }
  }

  private void callLoginActivity(int tag) {
    Intent intent = new Intent(activityContext, OnBoardingActivity.class);
    intent.putExtra("page", "settings");
    intent.putExtra("isExistingUser", true);
    // Request code 1 is the one onActivityResult checks.
    startActivityForResult(intent, 1);
  }

  private void callCookieActivity(int tag) {
    Intent intent = new Intent(activityContext, CookieSettingActivity.class);
    intent.putExtra("tag", tag);
    startActivity(intent);
  }

  @Subscribe
  public void onLoginEvent(FBLoginEvent event) {
    // Only successful FBLoginEvents are tracked and passed to the facade with the current access
    // token.
    if (event.error == null) {

      Tracker mTracker = ((ApplicationClass) getActivity().getApplicationContext()).getTracker();
      mTracker.send(new HitBuilders.EventBuilder().setCategory("Login").setAction("Settings")
          .setLabel("Settings - Facebook Login").build());

      authFacade.facebookLogin(FBHandler.getAccessToken());
    }
  }

  @Subscribe
  public void onLogoutEvent(FBLogoutEvent event) {
    if (event.error == null) {
      if (authFacade != null) {
        // A successful logout replaces the session with a new anonymous account.
        authFacade.createAnonymousAccount();
      }
    }
  }

  @Override
  public void onCallResponse(Object o, String requestIdentifier) {
    switch (requestIdentifier) {
      case "SettingListFragment":
        if (o instanceof UserResponse) {
          User user = ((UserResponse) o).user;
          if (user != null && !user.isAnonymous()) {
            adapter.setUserName(IxleTixUtils.getUserDisplayName(user));

            // On tablets a response not preceded by the sign-up or FBHandler button leaves the
            // list and its right-panel selection unchanged; phones always rebuild.
            if (AndroidUtils.isTablet() && ! isBuildInResponse) break;

            isBuildInResponse = false;
            resetPosition();
            // The response can arrive after the fragment is detached, and rebuilding reads string
            // resources and bound views, so it runs only while added.
            if (isAdded() && getActivity() != null) {
              createSettingFragmentListUI();
            }
          }
        } else if (o instanceof CookieUser) {

          // Cookie values come from the CookieUser, while id, handle and email come from the
          // stored user, which must be non-null here.
          UserResponse userResponse = authFacade.getUserResponse();

          CookieUser user = (CookieUser) o;
          String url = user.getUrl();

          Intent intent = new Intent(requireActivity(), WebActivity.class);
          intent.putExtra("url", url);
          intent.putExtra("hide", false);
          intent.putExtra("title", cashbackLink);
          intent.putExtra("setCookie", true);
          intent.putExtra("cookieAuthLevel", user.getAuthLevel());
          intent.putExtra("cookieLoginToken", user.getLoginToken());
          intent.putExtra("cookieTimestamp", user.getTimestamp());
          intent.putExtra("cookieAccessToken", user.getAccessToken());
          intent.putExtra("cookieSecretToken", user.getSecretToken());
          intent.putExtra("cookieUserID", "" + userResponse.user.getId());

          // An empty handle is replaced by a fixed default handle.
          intent.putExtra("cookieHandle",
              TextUtils.isEmpty(userResponse.user.getHandle()) ? "shopstyleuser"
                  : userResponse.user.getHandle());
          intent.putExtra("cookieEmail", userResponse.user.getEmail());

          startActivity(intent);
        }
        break;
      default:
        break;
    }
  }

  private void performFBLogin() {
    authFacade.facebookLogin(FBHandler.getAccessToken());
  }

  /**
   * Accepts every cookie locally and records the all-accepted choice through the setting facade.
   */
  private void setAllCookieAcceptance() {
    CookieUtils.acceptAllCookies(appContext);
    ISettingFacade settingFacade =
        (ISettingFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.SETTING_SERVICE, TAG);
    settingFacade.setCookieSettingsAll();
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    System.out.println("SettingListFragment.onActivityResult()");
    // After a successful login from the onboarding activity, positions reset so tablets reselect
    // row 1, GDPR users get every cookie accepted, and sync starts.
    if (requestCode == 1) {
      if (resultCode == Activity.RESULT_OK) {
        resetPosition();

        if (IxleTixUtils.isGDPR) {
          setAllCookieAcceptance();
        }

        appContext.startSyncService();
      }
    }
  }

  /**
   * Restores the starting selection state so the next tablet rebuild clicks row 1 and no tap is
   * treated as a repeat.
   */
  private void resetPosition() {
    lastPosition = 1;
    mCurrentlySelectedPosition = -1;
  }

  @Override public void onDestroyView() {
    // After unbind the bound view fields are null, so no view access may follow.
    unbinder.unbind();
    callbackInterface = null;
    super.onDestroyView();
  }
}
