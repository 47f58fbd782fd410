/*
 * Drives sale alerts end to end for a new user who skipped sign-up. start() takes the user through
 * onboarding to home, searchForSaleItem finds a product on sale, and productAlert and keywordAlert
 * create one alert of each kind through AddToSalesAlertListActivity. The tests then open the
 * settings fragment and activity, the alerts tab or its badge. server() reads the backend's JSON
 * for the same user, so the UI counts are cross-checked against stored totals and unread counts.
 * The last test calls QueryAlertsListAdapter directly, with no backend.
 */
package com.ixletix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixletix.Backend;
import com.ixletix.R;
import com.ixletix.activity.AddToSalesAlertListActivity;
import com.ixletix.adapter.QueryAlertsListAdapter;
import com.ixletix.activity.HomeActivity;
import com.ixletix.activity.OnBoardingActivity;
import com.ixletix.activity.ProductSalesAlertsSettingActivity;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.application.IApplicationFacade;
import com.ixletix.core.model.Notification;
import com.ixletix.core.model.PageRequest;
import com.ixletix.core.model.Product;
import com.ixletix.core.model.ProductAlert;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.core.model.ProductSort;
import com.ixletix.core.model.QueryAlerts;
import com.ixletix.core.notifications.model.SubscriptionResponse;
import com.ixletix.core.product.IProductFacade;
import com.ixletix.core.product.model.ProductSearchResponse;
import com.ixletix.core.request.RetroRequestBuilder;
import com.ixletix.core.util.SharedPreferenceHelper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Sale alerts created, listed in the settings screens, notified in the alerts tab, deleted. */
@RunWith(RobolectricTestRunner.class)
public class SalesAlertsTest {

    @Test
    public void productAndKeywordAlertsAreCreatedAndListedInTheSettingsScreens() {
        HomeActivity home = start();
        Product shirt = searchForSaleItem(home, "shirt");
        assertEquals("byProduct", productAlert(home, shirt));
        keywordAlert(home, "shirt");

        GridView alerts = openAlertSettings(home);
        Backend.await(() -> alerts.getCount() == 2);
        assertEquals("Individual product alerts", ((QueryAlerts) alerts.getItemAtPosition(0)).getTitle());
        assertEquals("shirt", ((QueryAlerts) alerts.getItemAtPosition(1)).getTitle());
        assertEquals(1, server("queryAlerts").getAsJsonObject("metadata").get("total").getAsInt());

        GridView products = openProductAlertSettings(home, alerts).findViewById(R.id.gridView);
        Backend.await(() -> products.getCount() == 1);
        assertEquals(shirt.getId(), ((ProductAlert) products.getItemAtPosition(0)).getProduct().getId());
    }

    @Test
    public void saleNotificationsShowInTheAlertsTabWithAnUnreadBadgeThatClearsWhenRead() {
        HomeActivity home = start();
        Product shirt = searchForSaleItem(home, "shirt");
        productAlert(home, shirt);
        keywordAlert(home, "shirt");

        // The badge is checked on a freshly built home, not the one start() returned.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View badge = again.findViewById(R.id.alertsBadgeView);
        Backend.await(badge::isShown);
        assertEquals(2, server("notifications").getAsJsonObject("metadata").get("unread").getAsInt());

        again.findViewById(R.id.toolbarAlerts).performClick();
        Backend.await(() -> again.findViewById(R.id.listView) != null && ((GridView) again.findViewById(R.id.listView)).getCount() == 2);
        GridView list = again.findViewById(R.id.listView);
        assertEquals("1 new markdown in shirt", ((Notification) list.getItemAtPosition(0)).getMessage());
        String sale = ((Notification) list.getItemAtPosition(1)).getMessage();
        assertTrue(sale, sale.contains(shirt.getName() + " is on sale for $"));
        assertFalse(badge.isShown());
        assertEquals(0, server("notifications").getAsJsonObject("metadata").get("unread").getAsInt());

        again.onBackPressed();
        assertTrue(again.findViewById(R.id.toolbarAlerts).isShown());
        assertFalse(badge.isShown());
    }

    @Test
    public void deletedAlertsLeaveTheSettingsListsAndTheServer() {
        HomeActivity home = start();
        Product shirt = searchForSaleItem(home, "shirt");
        productAlert(home, shirt);
        keywordAlert(home, "shirt");

        GridView alerts = openAlertSettings(home);
        Backend.await(() -> alerts.getCount() == 2);
        edit(home, R.id.action_delete_txt);
        // Position 1 is the keyword row; in edit mode the tap marks it for the delete button.
        alerts.performItemClick(null, 1, 1);
        home.findViewById(R.id.btn_deletAlerts).performClick();
        Backend.await(() -> server("queryAlerts").getAsJsonObject("metadata").get("total").getAsInt() == 0);
        assertEquals(1, alerts.getCount());

        ProductSalesAlertsSettingActivity settings = openProductAlertSettings(home, alerts);
        GridView products = settings.findViewById(R.id.gridView);
        Backend.await(() -> products.getCount() == 1);
        edit(settings, R.id.button2);
        // Position 0 is the only product alert in the product settings grid.
        products.performItemClick(null, 0, 0);
        settings.findViewById(R.id.btn_deletAlerts).performClick();
        Backend.await(() -> server("productAlerts").getAsJsonObject("metadata").get("total").getAsInt() == 0);
        assertEquals(0, products.getCount());
        assertTrue(settings.findViewById(R.id.zeroProduct).isShown());

    }

    @Test
    public void theAlertsTabOfAUserWithoutAlertsShowsProductsOfTheFirstDepartment() {
        HomeActivity home = start();
        home.findViewById(R.id.toolbarAlerts).performClick();
        Backend.await(() -> home.findViewById(R.id.listView) != null && ((GridView) home.findViewById(R.id.listView)).getCount() > 1);
        GridView grid = home.findViewById(R.id.listView);
        assertTrue(grid.getItemAtPosition(1) instanceof Product);
    }

    @Test
    public void aRecycledKeywordAlertRowWithoutATotalShowsNoCount() {
        QueryAlerts shirt = new QueryAlerts();
        shirt.setTitle("shirt");
        shirt.setTotalProducts(3);
        QueryAlerts dress = new QueryAlerts();
        dress.setTitle("dress");
        QueryAlertsListAdapter adapter = new QueryAlertsListAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(List.of(shirt, dress)));
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        View row = adapter.getView(0, null, parent);
        assertFalse(((TextView) row.findViewById(R.id.count)).getText().toString().isEmpty());
        assertEquals("", ((TextView) adapter.getView(1, row, parent).findViewById(R.id.count)).getText().toString());
    }

    /** A new user's start: onboarding without an account, then home. */
    private static HomeActivity start() {
        // Home opens onboarding for a result. The test runs that intent in its own controller,
        // taps "Not now" and then the male button, and waits for onboarding to finish.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        OnBoardingActivity onBoarding = Robolectric.buildActivity(OnBoardingActivity.class, started.intent).setup().get();
        onBoarding.findViewById(R.id.textViewNotNow).performClick();
        Backend.await(() -> onBoarding.findViewById(R.id.btnMale) != null);
        onBoarding.findViewById(R.id.btnMale).performClick();
        Backend.await(onBoarding::isFinishing);
        // Clearing the queue means later getNextStartedActivity calls in the tests see only
        // screens started after this point.
        shadowOf(home).clearNextStartedActivities();
        // Delivers RESULT_OK to home for the onboarding intent, as onboarding's return would.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, null);
        Backend.await(() -> true);
        return home;
    }

    /** Searches from home's search view and returns a sale item of the results the search asks for. */
    private static Product searchForSaleItem(HomeActivity home, String keyword) {
        // Subscribing before the fetch lets backend.next below take the search reply it causes.
        Backend backend = Backend.subscribe();
        ((SearchView) home.findViewById(R.id.searchView)).setQuery(keyword, true);
        // The submitted query starts a results screen whose intent is popped and dropped; the
        // products are fetched directly through the facade instead.
        shadowOf(home).getNextStartedActivity();
        ((IProductFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.PRODUCT_SERVICES, "SalesAlertsTest"))
                .fetchProducts(ProductQuery.getInstance(), new ProductSort(), new PageRequest(20), true);
        // Returns the first product whose isProductonSale is true. If no result is on sale, the
        // test fails with an AssertionError.
        for (Product product : backend.next(ProductSearchResponse.class).getProducts()) {
            if (product.isProductonSale()) return product;
        }
        throw new AssertionError("no sale item");
    }

    /** The alert dialog as a product's "sale alert" action opens it, answering "This item". */
    private static String productAlert(Activity from, Product product) {
        // The cast selects the Parcelable overload of putExtra for the product extra.
        Intent intent = new Intent(from, AddToSalesAlertListActivity.class).putExtra("product", (Parcelable) product);
        AddToSalesAlertListActivity add = Robolectric.buildActivity(AddToSalesAlertListActivity.class, intent).setup().get();
        answerSoftPrompt(add);
        ListView choices = add.findViewById(R.id.favoriteListView);
        assertEquals("This item", choices.getItemAtPosition(0));
        // Position 0 is "This item", as asserted above; the result intent's "alertType" is
        // returned to the caller, which expects "byProduct".
        shadowOf(choices).performItemClick(0);
        Backend.await(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        return shadowOf(add).getResultIntent().getStringExtra("alertType");
    }

    /** The alert dialog opened with a search's keyword as its title, then "Create". */
    private static void keywordAlert(Activity from, String keyword) {
        // The keyword travels as the "title" extra and must appear prefilled in the alert name
        // field before "Create" is tapped.
        Intent intent = new Intent(from, AddToSalesAlertListActivity.class).putExtra("title", keyword);
        AddToSalesAlertListActivity add = Robolectric.buildActivity(AddToSalesAlertListActivity.class, intent).setup().get();
        answerSoftPrompt(add);
        assertEquals(keyword, ((TextView) add.findViewById(R.id.edt_create_sale_alert)).getText().toString());
        add.findViewById(R.id.createBtn).performClick();
        Backend.await(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }

    /** The first alert asks once how to be told: "Mobile" needs no account; once answered, the screen waits for a pick. */
    private static void answerSoftPrompt(AddToSalesAlertListActivity add) {
        // The latest dialog can be an older one already dismissed, so it is answered only while
        // showing. That happens on the first alert only.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        if (prompt != null && prompt.isShowing()) {
            Backend backend = Backend.subscribe();
            prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            // After "Mobile" is chosen, the test waits for the subscription reply, and the screen
            // must still be open to take the alert choice.
            backend.next(SubscriptionResponse.class);
            assertFalse(add.isFinishing());
        }
    }

    /** The sale alerts settings list, hosted the way BaseActivity.switchToFragment hosts a fragment. */
    private static GridView openAlertSettings(HomeActivity home) {
        SalesAlertsListSettingFragment fragment = new SalesAlertsListSettingFragment();
        Bundle args = new Bundle();
        args.putString("title", "Sale Alerts");
        fragment.setArguments(args);
        // commitNow attaches the fragment synchronously, so getView is non-null when the list is
        // returned.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitNow();
        return fragment.getView().findViewById(R.id.listView);
    }

    /** Taps the list's product alerts row, which opens the product alerts settings. */
    private static ProductSalesAlertsSettingActivity openProductAlertSettings(HomeActivity home, GridView alerts) {
        // Row 0 is the product alerts row. Its tap starts the product settings screen for a
        // result, and the test runs that intent itself.
        alerts.performItemClick(null, 0, 0);
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(ProductSalesAlertsSettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ProductSalesAlertsSettingActivity.class, intent).setup().get();
    }

    /** The Edit button the settings screens put in the toolbar. */
    private static void edit(Activity activity, int buttonId) {
        // The toolbar's action_create item may not exist yet, so it is awaited. Its action view
        // holds the Edit button, whose id differs per screen: action_delete_txt in the list
        // fragment, button2 in the product settings activity.
        Backend.await(() -> ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_create) != null);
        View button = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_create).getActionView().findViewById(buttonId);
        assertEquals("EDIT", ((TextView) button).getText().toString());
        button.performClick();
    }

    /** What the server holds for the signed-in user. */
    private static JsonObject server(String path) {
        // Reads the user id from the application facade and fetches "api/v2/<path>" for that user
        // with a plain GET. An IOException is rethrown unchecked so callers, including the lambdas
        // passed to Backend.await, need not handle it.
        IApplicationFacade app = (IApplicationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.APPLICATION_SERVICE, "SalesAlertsTest");
        assertNotNull(app.getUserResponse());
        String url = RetroRequestBuilder.serverUrl + "api/v2/" + path + "?userId=" + app.getUserResponse().user.getId();
        try (Reader reader = new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
