/*
 * Exercises the settings screens, notify-me and cookie settings against the test Backend. Each
 * test resets shared state in @Before. It then calls home() for an anonymous user on home, and
 * signUp() when a registered account is needed. settings() taps the toolbar button, pauses home
 * and builds SettingsActivity from the recorded intent. open() taps a row by title and returns the
 * fragment shown in leftPanel. Results are checked on screen or through a Backend subscription,
 * from which subscriptions() and next(...) read what the facades published.
 */
package com.ixletix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.ixletix.Backend;
import com.ixletix.R;
import com.ixletix.core.ApplicationObjectsCollectionPool;
import com.ixletix.core.CoreUtils;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.Locale;
import com.ixletix.core.login.IAuthenticationFacade;
import com.ixletix.core.login.model.UserResponse;
import com.ixletix.core.model.CookieResponse;
import com.ixletix.core.model.User;
import com.ixletix.core.notifications.INotificationFacade;
import com.ixletix.core.notifications.model.SubscriptionResponse;
import com.ixletix.core.setting.ISettingFacade;
import com.ixletix.core.util.SharedPreferenceHelper;
import com.ixletix.fragment.ChangePasswordFragment;
import com.ixletix.fragment.LocationFragment;
import com.ixletix.fragment.NotificationSetting;
import com.ixletix.fragment.UserDetailFragment;
import com.ixletix.helper.IxleTixUtils;
import com.ixletix.model.EntryItem;
import com.ixletix.widget.GeneralEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Settings (profile, password, notifications, location, cookies), notify-me and my brands. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Requester name passed on every IOCContainer lookup in this class.
     */
    private static final String TAG = "SettingsTest";

    /** Each test starts as a fresh install: no user kept from an earlier test, the default country. */
    @Before
    public void freshInstall() {
        // The location test switches the static CoreUtils.locale to UK, so the US locale and
        // location are set again before every test to keep it from leaking into the next one.
        ApplicationObjectsCollectionPool.clearInstance();
        CoreUtils.locale = Locale.US;
        IxleTixUtils.initLocation();
    }

    /**
     * Controller of the home most recently built by home(); settings() pauses that home through it
     * before opening settings in front.
     */
    private static ActivityController<HomeActivity> homeController;

    /**
     * A user with the anonymous account that onboarding creates (OnBoardingTest) opens the
     * app and lands on home.
     */
    private static HomeActivity home() {
        IAuthenticationFacade auth = (IAuthenticationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, TAG);
        auth.createAnonymousAccount();
        // Home is built only once the anonymous user exists, so it lands on home and does not
        // start onboarding.
        Backend.await(() -> auth.getUserResponse() != null && auth.getUserResponse().user != null);
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeController.get();
        // Runs home's posted start-up work before the bottom bar is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.findViewById(R.id.bottom_bar).isShown());
        // Clears starts recorded during start-up, so settings() reads the start its own tap
        // causes.
        shadowOf(home).clearNextStartedActivities();
        return home;
    }

    /** The anonymous account becomes a registered one (the sign-up screens are AccountTest's). */
    private static String signUp() {
        // nanoTime makes each address distinct, so repeated sign-ups never reuse an existing
        // account.
        String email = "ann" + System.nanoTime() + "@mail.example";
        IAuthenticationFacade auth = (IAuthenticationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, TAG);
        auth.signUp(email, "secret1", false);
        // The new email showing on the current user means the anonymous account became the
        // registered one.
        Backend.await(() -> email.equals(auth.getUserResponse().user.getEmail()));
        return email;
    }

    /** Opens settings from the home toolbar; home pauses behind it. */
    private static SettingsActivity settings(HomeActivity home) {
        home.findViewById(R.id.toolbarSettings).performClick();
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // Pauses only the controller's own home, and only while it is resumed. A second settings()
        // call on the same home finds it already paused and skips this. A home built outside
        // home(), such as the restarted UK home, is never paused here.
        if (homeController.get() == home && home.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) homeController.pause();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // The list fills in after setup, so the rows are awaited before any test reads them.
        Backend.await(() -> rows(settings).size() > 0);
        return settings;
    }

    /**
     * Returns an empty list when the list view is not there yet, which the wait in settings()
     * relies on. EntryItem rows give their title; other items such as section headers go through
     * String.valueOf.
     */
    private static List<String> rows(Activity a) {
        ListView list = a.findViewById(R.id.settingOptionsList);
        List<String> out = new ArrayList<>();
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            out.add(item instanceof EntryItem ? ((EntryItem) item).title : String.valueOf(item));
        }
        return out;
    }

    /** Taps the settings row with this title and returns the fragment it opens. */
    private static Fragment open(SettingsActivity settings, String title) {
        ListView list = settings.findViewById(R.id.settingOptionsList);
        int i = rows(settings).indexOf(title);
        // The title is the assertion message, so a failure names the missing row.
        assertTrue(title, i >= 0);
        // Clicks with a newly created row view at position i, and passes i as the id too.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        shadowOf(Looper.getMainLooper()).idle();
        // If the row opens an activity instead of a page, this can still be the previous fragment;
        // the cookie step ignores the return value for that reason.
        return settings.getSupportFragmentManager().findFragmentById(R.id.leftPanel);
    }

    /** The user's subscriptions as the server lists them. */
    private static List<String> subscriptions(Backend backend) {
        // Replies collected earlier are cleared, so the wait below can only be satisfied by the
        // answer to this request.
        backend.responses.clear();
        ((INotificationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.NOTIFICATION_SERVICE, TAG)).getUserSubscriptions();
        // Only a SubscriptionResponse with metadata counts as the listing reply; any with null
        // metadata are skipped.
        Backend.await(() -> backend.responses.stream().anyMatch(o -> o instanceof SubscriptionResponse && ((SubscriptionResponse) o).metadata != null));
        SubscriptionResponse r = (SubscriptionResponse) backend.responses.stream()
                .filter(o -> o instanceof SubscriptionResponse && ((SubscriptionResponse) o).metadata != null).findFirst().get();
        // Each subscription becomes "type/method", for example "ProductSaleAlert/Push", sorted so
        // the lists compare regardless of server order.
        return r.subscriptions.stream().map(s -> s.getType() + "/" + s.getDeliveryMethod()).sorted().collect(Collectors.toList());
    }

    @Test
    public void settingsListOpensForAnAnonymousAndForALoggedInUser() {
        HomeActivity home = home();
        SettingsActivity settings = settings(home);
        // An anonymous user gets the sign-up row and button and no log-out button.
        assertTrue(rows(settings).contains("Sign up or log in"));
        assertTrue(settings.findViewById(R.id.signUpBtn).isShown());
        assertFalse(settings.findViewById(R.id.logoutBtn).isShown());

        signUp();
        // The settings screen is built again after sign-up, so its rows reflect the registered
        // user.
        SettingsActivity again = settings(home);
        assertTrue(rows(again).containsAll(List.of("User", "Change Password", "Notifications", "Location")));
        assertTrue(again.findViewById(R.id.logoutBtn).isShown());
    }

    @Test
    public void aUsUserInACcpaRegionGetsDoNotSellAndItsAttestationPage() {
        HomeActivity home = home();
        // Home asks for the user with its location once; the answer is kept for the settings list.
        Backend.await(() -> SharedPreferenceHelper.get("App Properties", "checked_ccpa_region", false));
        SettingsActivity settings = settings(home);
        // The row title comes from the string resource, so it matches the text the list shows.
        String doNotSell = settings.getString(R.string.txt_do_not_sell_my_data);
        open(settings, doNotSell);
        // A one-element array lets the lambda keep the intent it finds.
        Intent[] web = new Intent[1];
        Backend.await(() -> {
            // Drains recorded starts until one targets WebActivity; any other starts are consumed
            // and ignored.
            for (Intent next; web[0] == null && (next = shadowOf(settings).getNextStartedActivity()) != null; ) {
                if (WebActivity.class.getName().equals(next.getComponent().getClassName())) web[0] = next;
            }
            return web[0] != null;
        });
        // The url is the assertion message, so a failure shows which page was opened.
        assertTrue(web[0].getStringExtra("url"), web[0].getStringExtra("url").contains("/privacy/attestation"));
    }

    @Test
    public void newCountryChangesTheLocaleAndSiteAndItsCookieTogglesAreStored() {
        HomeActivity home = home();
        SettingsActivity settings = settings(home);
        // The cookie row does not appear for the default US location.
        assertFalse(rows(settings).contains("Cookie Settings"));
        assertTrue(open(settings, "Location") instanceof LocationFragment);
        ListView list = settings.findViewById(R.id.listView);
        // The row at position 1 is clicked with no view; the assertions below expect it to be the
        // UK.
        list.performItemClick(null, 1, 1);
        // Leaving the location page is the step that applies the change and records a restart of
        // home.
        settings.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("location_changed", false));
        assertEquals(Locale.UK.getHostName(), CoreUtils.locale.getHostName());

        // Home is built from the restart intent without homeController, so settings() will not
        // pause it.
        HomeActivity ukHome = Robolectric.buildActivity(HomeActivity.class, restart).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ukHome).clearNextStartedActivities();
        SettingsActivity ukSettings = settings(ukHome);
        open(ukSettings, "Cookie Settings");
        // Cookie Settings opens its own activity, which is built from the recorded intent.
        Intent cookieIntent = shadowOf(ukSettings).getNextStartedActivity();
        CookieSettingActivity cookies = Robolectric.buildActivity(CookieSettingActivity.class, cookieIntent).setup().get();
        PreferenceFragmentCompat prefs = (PreferenceFragmentCompat) cookies.getSupportFragmentManager().findFragmentById(R.id.cookieSettings);
        TwoStatePreference functional = prefs.findPreference("cookieFunctional");
        functional.performClick();
        // Subscribes after the toggle, and each evaluation asks for the cookie settings again and
        // takes the next CookieResponse until FUNCTIONAL appears among the stored types.
        Backend backend = Backend.subscribe();
        ISettingFacade facade = (ISettingFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.SETTING_SERVICE, TAG);
        Backend.await(() -> {
            facade.getCookieSettings();
            CookieResponse r = backend.next(CookieResponse.class);
            return r.getTypes().contains("FUNCTIONAL");
        });
        // The site's pages follow the country.
        assertEquals("https://www.fashion-store.example/en_GB/terms", open(ukSettings, "Terms of Service").getArguments().getString("url"));
    }

    @Test
    public void notifyMeSubscribesANewUserToPushAlerts() {
        HomeActivity again = home();
        Backend backend = Backend.subscribe();
        Intent intent = null;
        // Up to 10 rounds, each advancing the main looper one second and draining recorded starts,
        // so the prompt must be started within about 10 seconds of looper time.
        for (int n = 0; n < 10 && intent == null; n++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            for (Intent next; (next = shadowOf(again).getNextStartedActivity()) != null; ) {
                if (NotifyMeActivity.class.getName().equals(next.getComponent().getClassName())) intent = next;
            }
        }
        assertNotNull(intent);
        // The prompt must have been started for a new user's sign-up.
        assertEquals("newUserSignUp", intent.getStringExtra("source"));
        NotifyMeActivity notifyMe = Robolectric.buildActivity(NotifyMeActivity.class, intent).setup().get();
        notifyMe.findViewById(R.id.enableNotificationsBtn).performClick();
        Backend.await(notifyMe::isFinishing);
        // Each evaluation lists the subscriptions from the server again, until all three push
        // alerts are there.
        Backend.await(() -> subscriptions(backend).containsAll(List.of("FavoriteSaleAlert/Push", "MarketingNotification/Push", "ProductSaleAlert/Push")));
    }

    /** Taps the save button the open settings page puts in the toolbar. */
    private static void save(SettingsActivity settings) {
        // The menu is rebuilt and the looper idled so the toolbar holds the current page's save
        // button before it is looked up.
        settings.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.saveBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The message of the error dialog the settings screen shows, once it shows; then closes it. */
    private static String alert(SettingsActivity settings) {
        // The dialog is found by its fragment tag once it is shown.
        Backend.await(() -> settings.getSupportFragmentManager().findFragmentByTag("fragment_alert") != null);
        DialogFragment alert = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("fragment_alert");
        // android.R.id.message is the message view of a platform alert dialog.
        String message = ((TextView) alert.getDialog().findViewById(android.R.id.message)).getText().toString();
        // Dismissed so it does not stay over the steps that follow.
        alert.dismiss();
        return message;
    }

    @Test
    public void profileEditIsStoredAndAnInvalidEmailShowsTheError() {
        HomeActivity home = home();
        signUp();
        SettingsActivity settings = settings(home);
        assertTrue(open(settings, "User") instanceof UserDetailFragment);
        type(settings, R.id.email, "not-an-email");
        save(settings);
        // An invalid address is caught on the field itself, before any request is made.
        assertEquals(settings.getString(R.string.error_txt_email_address), ((GeneralEditText) settings.findViewById(R.id.email)).getError().toString());

        // Subscribed after the rejected save, so next(User.class) below is the reply to the valid
        // save.
        Backend backend = Backend.subscribe();
        String email = "ann" + System.nanoTime() + "@mail.example";
        type(settings, R.id.email, email);
        // The handle keeps the last five digits of nanoTime, for example 1234567890123 % 100000 =
        // 90123, giving "ann90123".
        type(settings, R.id.handle, "ann" + System.nanoTime() % 100000);
        type(settings, R.id.userfirstname, "Ann");
        save(settings);
        User stored = backend.next(User.class);
        assertEquals(email, stored.getEmail());
        assertEquals("Ann", stored.getFirstName());
    }

    @Test
    public void aProfileEditThatOnlyChangesTheCaseOfANameIsStored() {
        HomeActivity home = home();
        String email = signUp();
        Backend backend = Backend.subscribe();
        SettingsActivity settings = settings(home);
        open(settings, "User");
        type(settings, R.id.userfirstname, "Ann");
        save(settings);
        // Consumes the reply to the first save, so the later next(User.class) reads the second
        // one.
        backend.next(User.class);
        ((IAuthenticationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, TAG)).logIn(email, "secret1");
        // Logging in again fetches the stored user, so the second edit starts from "Ann" as the
        // server has it.
        backend.next(UserResponse.class);

        SettingsActivity again = settings(home);
        open(again, "User");
        type(again, R.id.userfirstname, "ann");
        save(again);
        // A change in case alone must still be sent and stored.
        assertEquals("ann", backend.next(User.class).getFirstName());
    }

    @Test
    public void passwordChangeIsStoredAndAWrongCurrentPasswordOrConfirmationShowsTheError() {
        HomeActivity home = home();
        String email = signUp();
        SettingsActivity settings = settings(home);
        assertTrue(open(settings, "Change Password") instanceof ChangePasswordFragment);
        type(settings, R.id.oldPassword, "secret1");
        type(settings, R.id.newPassword, "secret22");
        type(settings, R.id.confirmPassword, "secret23");
        save(settings);
        // A confirmation that differs from the new password is flagged on the confirm field.
        assertEquals("Passwords do not match.", String.valueOf(((EditText) settings.findViewById(R.id.confirmPassword)).getError()));

        type(settings, R.id.oldPassword, "wrong1");
        type(settings, R.id.confirmPassword, "secret22");
        save(settings);
        // With a matching confirmation but a wrong current password, the server's rejection
        // appears in the error dialog.
        assertEquals("Your current password is incorrect.", alert(settings));

        type(settings, R.id.oldPassword, "secret1");
        save(settings);
        // After a successful change the password page no longer occupies leftPanel.
        Backend.await(() -> !(settings.getSupportFragmentManager().findFragmentById(R.id.leftPanel) instanceof ChangePasswordFragment));
        Backend backend = Backend.subscribe();
        ((IAuthenticationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, TAG)).logIn(email, "secret22");
        // Logging in with the new password must return the same user.
        assertEquals(email, backend.next(UserResponse.class).user.getEmail());
    }

    @Test
    public void notificationTogglesAddAndRemoveSubscriptions() {
        HomeActivity home = home();
        signUp();
        SettingsActivity settings = settings(home);
        NotificationSetting page = (NotificationSetting) open(settings, "Notifications");
        ListView list = page.getView().findViewById(R.id.settingOptionsList);
        Backend.await(() -> list.getAdapter().getCount() > 0);
        // Looks for the ProductSaleAlert row under the push header; if several match, the last one
        // is used.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof EntryItem && "ProductSaleAlert".equals(((EntryItem) item).tag)
                    && "PUSH NOTIFICATIONS".equals(((EntryItem) item).getHeader())) row = i;
        }
        // An effectively final copy, so the lambdas below can use the row index.
        int at = row;
        // A newly signed-up user starts without this push subscription.
        assertFalse(((EntryItem) list.getAdapter().getItem(at)).isChecked());
        // The switch is clicked on a newly created row view for that position.
        list.getAdapter().getView(at, null, list).findViewById(R.id.switch1).performClick();
        // The reply rebuilds the rows, the new one holding the server's subscription.
        Backend.await(() -> ((EntryItem) list.getAdapter().getItem(at)).getObjectTag() != null);
        // The rebuilt row shows the toggle as on.
        assertTrue(((EntryItem) list.getAdapter().getItem(at)).isChecked());
        Backend backend = Backend.subscribe();
        assertTrue(subscriptions(backend).contains("ProductSaleAlert/Push"));

        list.getAdapter().getView(at, null, list).findViewById(R.id.switch1).performClick();
        // Clicking again removes the subscription; the server list is queried again until it is
        // gone.
        Backend.await(() -> !subscriptions(backend).contains("ProductSaleAlert/Push"));
    }
}
