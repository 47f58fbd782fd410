/*
 * Exercises push notifications, device-token registration, deep links, start-up sync, document
 * consent, locale changes and install referrers against the app's real facades, which the tests
 * fetch from IOCContainer, and a backend reached at RetroRequestBuilder.serverUrl. Most tests
 * first build a user through home(). That user is anonymous or signed up and has a shopping
 * profile. The tests then feed messages to FcmMessagingService, launch HomeActivity with
 * notification or link intents, or send broadcasts. They check posted notifications, started
 * activities, the selected bottom tab and values in SharedPreferenceHelper. Each screen opened
 * through launch is recorded so stopLaunched can tear it down, both mid-test before a relaunch and
 * after the test.
 */
package com.ixletix.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.ixletix.Backend;
import com.ixletix.R;
import com.ixletix.activity.HomeActivity;
import com.ixletix.activity.ProductViewPagerActivity;
import com.ixletix.core.ApplicationObjectsCollectionPool;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.mybrands.IMyBrandsFacade;
import com.ixletix.core.mybrands.model.ShoppingProfileResponse;
import com.ixletix.core.Locale;
import com.ixletix.core.application.IApplicationFacade;
import com.ixletix.core.model.Subscription;
import com.ixletix.core.model.User;
import com.ixletix.core.notifications.INotificationFacade;
import com.ixletix.core.notifications.model.SubscriptionResponse;
import com.ixletix.core.sync.ISyncFacade;
import com.ixletix.fragment.DocumentVersionsConsentFragment;
import com.ixletix.broadcast.receivers.LocaleChangeListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.ixletix.core.login.IAuthenticationFacade;
import com.ixletix.core.login.model.UserResponse;
import com.ixletix.core.model.Product;
import com.ixletix.core.request.RetroRequestBuilder;
import com.ixletix.core.util.SharedPreferenceHelper;
import com.ixletix.ui.productgrid.ProductGridActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.android.controller.ActivityController;

/** Push messages, device registration, deep links, background sync, consent and receivers. */
@RunWith(RobolectricTestRunner.class)
public class PushSyncTest {

    /**
     * Only the "UserResponse" entry is removed here, so every test starts without a user and must
     * create one through home() or put one in the pool itself.
     */
    @Before
    public void freshInstall() {
        // The object pool outlives an app instance in this JVM; a fresh install has no user.
        ApplicationObjectsCollectionPool.getInstance().removeObject("UserResponse");
    }

    /**
     * Holds the controllers in the order launch started them; stopLaunched walks it from the end
     * so the newest screen is torn down first.
     */
    private final List<ActivityController<?>> launched = new ArrayList<>();

    /** Stops the screens launched so far, so that they no longer take the facades' answers. */
    @After
    public void stopLaunched() {
        // Iterates from the last index down to 0. A controller that throws on pause, stop or
        // destroy is skipped, and the loop goes on with the older ones.
        for (int i = launched.size() - 1; i >= 0; i--) {
            try {
                launched.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already stopped
            }
        }
        // Emptying the list keeps a later call from touching the same controllers again. Tests
        // call stopLaunched mid-test, and the @After hook calls it once more.
        launched.clear();
    }

    /**
     * The controller is recorded before setup() runs the activity through its start-up, so it is
     * torn down even if setup throws.
     */
    private <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        launched.add(c);
        return c.setup().get();
    }

    /** A user with a shopping profile (as onboarding leaves one) on the home screen; anonymous unless signed up. */
    private HomeActivity home(boolean signedUp) {
        // The subscription is taken before any request goes out, so the backend.next call below
        // runs on a subscription that already existed when the profile was saved.
        Backend backend = Backend.subscribe();
        IAuthenticationFacade auth = auth();
        if (signedUp) {
            // System.nanoTime makes the address differ on each call, so repeated sign-ups against
            // the same server do not reuse an email.
            auth.signUp("push" + System.nanoTime() + "@example.com", "secret123", false);
        } else {
            auth.createAnonymousAccount();
        }
        // Later steps read auth.getUserResponse().user, so the profile work starts only once both
        // the response and its user are non-null.
        Backend.await(() -> auth.getUserResponse() != null && auth.getUserResponse().user != null);
        IMyBrandsFacade brands = (IMyBrandsFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.MY_BRAND_SERVICE, "test");
        brands.setShoppingProfileForCategoryID("women", null);
        backend.next(ShoppingProfileResponse.class);
        // Fetches the profiles after the save reply, then waits until a non-zero "sp_id" is
        // stored; 0 is the default the lookup returns while none is stored.
        brands.getShoppingProfiles();
        Backend.await(() -> SharedPreferenceHelper.get("Shopping_Profile", "sp_id", 0) != 0);
        return launch(HomeActivity.class, null);
    }

    private HomeActivity onboardedHome() {
        return home(false);
    }

    private HomeActivity signedUpHome() {
        return home(true);
    }

    private static IAuthenticationFacade auth() {
        return (IAuthenticationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, "test");
    }

    /**
     * Pops started intents whose component is another class, or has no component, so screens
     * opened first do not block the wait. The matching intent is then consumed and returned.
     */
    private static Intent awaitStarted(Activity activity, Class<?> type) {
        Backend.await(() -> {
            Intent i = shadowOf(activity).peekNextStartedActivity();
            if (i != null && !type.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName())) {
                shadowOf(activity).getNextStartedActivity();
            }
            return i != null && type.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName());
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Returns the HTTP status of a DELETE for the token. The registration test reads 404 as "not
     * registered yet" and 200 as "found and removed".
     */
    private static int deleteDevice(String token) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(RetroRequestBuilder.serverUrl + "api/v2/notifications/devices/" + token).openConnection();
        c.setRequestMethod("DELETE");
        return c.getResponseCode();
    }

    /**
     * Posts two pushes, then replays each notification's tap through the intent its PendingIntent
     * holds. The first is looked up under notification id 0 and must open product 527. The second,
     * under id 1, must leave the deals tab selected with its sales scroller shown.
     */
    @Test
    public void eachPushNotificationsTapOpensItsOwnContentAndADealsPushStaysOnTheDealsTab() {
        signedUpHome();
        FcmMessagingService service = Robolectric.buildService(FcmMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm")
                .addData("id", "n1").addData("alert", "Your favourite is on sale")
                .addData("url", "https://www.ixletix.com/p/527")
                .addData("analytics", "{\"NotificationType\":\"ProductSaleAlert\"}").build());
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm")
                .addData("id", "n2").addData("alert", "Cash back doubled").addData("url", "https://www.ixletix.com/c/cash-back-deals").build());

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first message's notification carries the title "On Sale", and its "alert" value
        // becomes the text.
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("On Sale", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your favourite is on sale", n.extras.getString(Notification.EXTRA_TEXT));

        // The older notification still opens its product.
        stopLaunched();
        // getSavedIntent yields the Intent the PendingIntent would deliver, so launching
        // HomeActivity with it stands for the user tapping the notification.
        HomeActivity opened = launch(HomeActivity.class, shadowOf(n.contentIntent).getSavedIntent());
        Intent product = awaitStarted(opened, ProductViewPagerActivity.class);
        assertEquals(527L, ((Product) product.getParcelableExtra("product")).getId());

        // The newer one opens the deals tab and stays there.
        stopLaunched();
        HomeActivity deals = launch(HomeActivity.class, shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent());
        assertTab(R.id.bottom_bar_deals, deals);
        assertNotNull(deals.findViewById(R.id.content_frame).findViewById(R.id.latest_sales_scroller));
    }

    @Test
    public void anonymousUserGetsNoPushNotification() {
        onboardedHome();
        Robolectric.buildService(FcmMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("sender@fcm").addData("alert", "Sale").build());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void aUserResponseWithoutAUserStillGetsThePushNotification() {
        Backend backend = Backend.subscribe();
        onboardedHome();
        // The start saves the category in the profile: its reply comes within this test.
        Backend.await(() -> backend.responses.stream().anyMatch(User.class::isInstance));
        ApplicationObjectsCollectionPool.getInstance().put("UserResponse", new UserResponse());
        Robolectric.buildService(FcmMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("sender@fcm").addData("alert", "Sale").build());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Sale", shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void newTokenIsRegisteredWithTheServer() throws IOException {
        signedUpHome();
        FcmMessagingService service = Robolectric.buildService(FcmMessagingService.class).create().get();
        String token = "tok" + System.nanoTime();
        service.onNewToken(token);
        // The condition is already true; this call only gives whatever Backend.await does before
        // returning.
        Backend.await(() -> true);
        assertEquals(token, SharedPreferenceHelper.get("App Properties", "token", ""));
        // Polls for up to 5000 ms. The loop ends on the first status other than 404, or at the
        // deadline with 404 still in code, which then fails the 200 assertion.
        long end = System.currentTimeMillis() + 5000;
        int code;
        while ((code = deleteDevice(token)) == 404 && System.currentTimeMillis() < end) {
            Backend.await(() -> true);
        }
        assertEquals(200, code);
    }

    @Test
    public void eachDeclaredDeepLinkOpensItsScreen() {
        onboardedHome();
        // The new-user notification prompt was seen already; no screen but the link's opens.
        SharedPreferenceHelper.put("App_Tracking", "notification_splash_shown", true);
        Intent grid = awaitStarted(deepLink("/browse/dresses?sort=Popular"), ProductGridActivity.class);
        assertEquals("Dresses", grid.getStringExtra("title"));
        assertEquals("dresses", com.ixletix.core.model.ProductQuery.getInstance().getCategoryId());
        // Both the "/p/" and "/g/" forms must yield product id 527.
        for (String product : new String[] {"/p/527", "/g/527"}) {
            Intent pager = awaitStarted(deepLink(product), ProductViewPagerActivity.class);
            assertEquals(527L, ((Product) pager.getParcelableExtra("product")).getId());
        }
        assertTab(R.id.bottom_bar_trends, deepLink("/shop/trends/101"));
        assertTab(R.id.bottom_bar_trends, deepLink("/gift-shop"));
        assertTab(R.id.bottom_bar_trends, deepLink("/trending?tags=boots"));
        for (String deals : new String[] {"/deals", "/c/deals", "/cash-back-deals", "/c/cash-back-deals"}) {
            assertTab(R.id.bottom_bar_deals, deepLink(deals));
        }
        // A campaign link's attribution is kept for the tracked events.
        deepLink("/c/cash-back-deals?utm_campaign=fall&utm_medium=email&utm_source=news");
        assertEquals("fall", SharedPreferenceHelper.get("App_Tracking", "reattribution_campaign", ""));
        assertEquals("email", SharedPreferenceHelper.get("App_Tracking", "reattribution_medium", ""));
        assertEquals("news", SharedPreferenceHelper.get("App_Tracking", "reattribution_source", ""));
        // The root link must select the home tab and start no other screen; the null check proves
        // the queue of started activities is empty.
        HomeActivity top = deepLink("/");
        assertTab(R.id.bottom_bar_home, top);
        assertNull(shadowOf(top).getNextStartedActivity());
    }

    /**
     * Stops earlier screens so the link's HomeActivity is the only live one. idleFor then runs
     * main-looper tasks posted with delays of up to one second.
     */
    private HomeActivity deepLink(String path) {
        stopLaunched();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.ixletix.com" + path));
        HomeActivity home = launch(HomeActivity.class, link);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return home;
    }

    /**
     * Compares the bottom bar's selected item id with the expected menu id after a Backend.await
     * pass.
     */
    private static void assertTab(int item, HomeActivity home) {
        Backend.await(() -> true);
        assertEquals(item, ((BottomNavigationView) home.findViewById(R.id.bottom_bar)).getSelectedItemId());
    }

    @Test
    public void startingTheAppSyncsUserSubscriptionsAndDocumentVersions() {
        signedUpHome();
        IAuthenticationFacade auth = auth();
        String email = auth.getUserResponse().user.getEmail();
        Subscription sub = new Subscription();
        sub.setType("SaleAlert");
        sub.setDeliveryMethod("Push");
        Backend backend = Backend.subscribe();
        ((INotificationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.NOTIFICATION_SERVICE, "test")).addUserSubscription(sub);
        backend.next(SubscriptionResponse.class);
        // Removing the cached values means the final checks can only pass if the new start fetches
        // them again.
        SharedPreferenceHelper.remove("App_Tracking", "user_subscriptions");
        SharedPreferenceHelper.remove("App_Tracking", "consent_documents");
        // Only the local copy is changed; the start must replace it with the server's email.
        auth.getUserResponse().user.setEmail("stale@example.com");

        stopLaunched();
        launch(HomeActivity.class, null);
        Backend.await(() -> SharedPreferenceHelper.get("App_Tracking", "user_subscriptions", "").contains("Push")
                && !SharedPreferenceHelper.get("App_Tracking", "consent_documents", "").isEmpty()
                && email.equals(auth.getUserResponse().user.getEmail()));
        String docs = SharedPreferenceHelper.get("App_Tracking", "consent_documents", "");
        assertTrue(docs, docs.contains("SSPRIVACY") && docs.contains("SSTERMS") && !docs.contains("COOKIE"));
    }

    @Test
    public void newerDocumentVersionShowsConsentAndAcceptingIsStored() {
        signedUpHome();
        // The relaunch below shows the consent only if the earlier sync has stored documents to
        // consent to.
        Backend.await(() -> !SharedPreferenceHelper.get("App_Tracking", "consent_documents", "").isEmpty());
        stopLaunched();
        HomeActivity home = launch(HomeActivity.class, null);
        Backend.await(() -> home.getSupportFragmentManager().findFragmentByTag("DocumentConsent") != null);
        Fragment consent = home.getSupportFragmentManager().findFragmentByTag("DocumentConsent");
        // The fragment can be found before its view is created, so the text checks wait for
        // getView to be non-null.
        Backend.await(() -> consent.getView() != null);
        assertEquals("Important Notice", ((TextView) consent.getView().findViewById(R.id.title)).getText().toString());
        String desc = ((TextView) consent.getView().findViewById(R.id.description)).getText().toString();
        assertTrue(desc, desc.contains("Privacy Policy") && desc.contains("Terms of Service"));

        consent.getView().findViewById(R.id.acceptBtn).performClick();
        Backend.await(() -> SharedPreferenceHelper.get("App_Tracking", "consent_documents", "").isEmpty());
        // The server keeps the acceptance: the next sync finds nothing to consent to.
        ((ISyncFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.SYNC_MANAGER, "test")).syncAll();
        assertEquals("", SharedPreferenceHelper.get("App_Tracking", "consent_documents", ""));
    }

    @Test
    public void localeChangeSwitchesTheSiteAndReopensHome() {
        onboardedHome();
        RuntimeEnvironment.setQualifiers("en-rGB");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        IApplicationFacade app = (IApplicationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.APPLICATION_SERVICE, "test");
        assertEquals(Locale.UKEURO, app.getCacheLocale());

        stopLaunched();
        HomeActivity home = launch(HomeActivity.class, null);
        Intent refresh = awaitStarted(home, HomeActivity.class);
        assertTrue(refresh.getBooleanExtra("location_changed", false));
        // The restart intent is launched so the test sees the host switch that opening it brings
        // about.
        launch(HomeActivity.class, refresh);
        assertEquals("api.store-uk.example", com.ixletix.core.CoreUtils.locale.getHostName());
    }

    @Test
    public void installReferrerStoresAttributionAndLogsTheInstall() {
        onboardedHome();
        // Onboarding's gender step accepts the cookies; tracking, and so the install log, waits for that.
        com.ixletix.helper.CookieUtils.acceptAllCookies(RuntimeEnvironment.getApplication());
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=newsletter&utm_medium=email&utm_campaign=spring%20sale");
        RuntimeEnvironment.getApplication().sendBroadcast(referrer);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("newsletter", SharedPreferenceHelper.get("App_Tracking", "source", ""));
        assertEquals("email", SharedPreferenceHelper.get("App_Tracking", "medium", ""));
        assertEquals("spring sale", SharedPreferenceHelper.get("App_Tracking", "campaign", ""));
        assertTrue(SharedPreferenceHelper.get("App_Tracking", "install_logged", false));
    }
}
