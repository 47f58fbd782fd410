/*
 * Robolectric tests drive the home screen's deals and trends tabs and the trending screen against
 * the test server, checking what the views show and which intents they start. Each test gets its
 * home screen from home(), which completes onboarding when a fresh install asks for it. Tests then
 * switch tabs with tab() and read the new screen from the content frame through shown(). The text
 * helpers walk the view tree depth first, so their lists follow layout order. nextLink consumes
 * the next started intent from the activity's shadow, so the click that starts it must come first.
 */
package com.ixletix.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ixletix.Backend;
import com.ixletix.R;
import com.ixletix.activity.HomeActivity;
import com.ixletix.activity.OnBoardingActivity;
import com.ixletix.activity.TrendingActivity;
import com.ixletix.core.ApplicationObjectsCollectionPool;
import com.ixletix.core.model.FeaturedDeal;
import com.ixletix.core.model.TrendModuleType;
import com.ixletix.core.model.TrendPageModule;
import com.ixletix.core.model.User;
import com.ixletix.core.request.RetroRequestBuilder;
import com.ixletix.fragment.ActivateRewardsBottomSheet;
import com.ixletix.ui.productgrid.ProductGridActivity;
import com.ixletix.ui.productgrid.TrendPageWrapperActivity;
import com.ixletix.ui.trends.TrendPageAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The deals tab and its lists, a deal's link, rewards prompt; trends feed, trend pages, trending. */
@RunWith(RobolectricTestRunner.class)
public class DealsTrendsTest {

    /** The home screen as a user reaches it: through onboarding on a fresh install. */
    private static HomeActivity home() {
        // setup() takes the activity through create, start and resume. On a fresh install the home
        // screen then calls startActivityForResult for onboarding, which the shadow records
        // instead of running.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Null when no onboarding was requested; the home screen is then used as it is.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        if (started != null) {
            // The onboarding activity is built from the exact intent the home screen sent, so it
            // sees the same extras.
            OnBoardingActivity onBoarding = Robolectric.buildActivity(OnBoardingActivity.class, started.intent).setup().get();
            onBoarding.findViewById(R.id.textViewNotNow).performClick();
            // The gender buttons are awaited because they appear only after "Not now" has been
            // handled.
            Backend.await(() -> onBoarding.findViewById(R.id.btnMale) != null);
            onBoarding.findViewById(R.id.btnMale).performClick();
            // The result goes back to the home screen only once onboarding is finishing.
            Backend.await(onBoarding::isFinishing);
            // The subscription is made before the result is delivered, so the profile reply that
            // the result triggers lands in backend.responses.
            Backend backend = Backend.subscribe();
            // Delivers RESULT_OK with no data intent, as if onboarding had returned.
            shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, null);
            // The result saves the picked category in the profile: its reply comes within this test.
            Backend.await(() -> backend.responses.stream().anyMatch(User.class::isInstance));
        }
        Backend.await(() -> true);
        // Drops the onboarding intent and anything else started during setup. Each test's
        // getNextStartedActivity and nextLink then see only the intents started by its own clicks.
        shadowOf(home).clearNextStartedActivities();
        return home;
    }

    /** The trends tab, which lists the server's trends, and the first of them opened from its card. */
    private static View firstTrendPage(HomeActivity home) {
        // The feed's cards come from a server reply, so the list is awaited until it has children
        // before its texts are read.
        tab(home, R.id.bottom_bar_trends);
        RecyclerView feed = shown(home, R.id.recyclerView);
        Backend.await(() -> feed.getChildCount() > 0);
        assertTrue(texts(feed).contains("The Silk Edit"));
        // The card opens the page as a fragment tagged TrendPage inside the home screen rather
        // than as a new activity, which is why it is looked up by tag.
        feed.getChildAt(0).findViewById(R.id.trendCardWrapper).performClick();
        Backend.await(() -> home.getSupportFragmentManager().findFragmentByTag("TrendPage") != null);
        return home.getSupportFragmentManager().findFragmentByTag("TrendPage").requireView();
    }

    /**
     * setSelectedItemId runs the bottom bar's item listener just as a tap would, so the home
     * screen swaps the content frame.
     */
    private static void tab(HomeActivity home, int item) {
        ((BottomNavigationView) home.findViewById(R.id.bottom_bar)).setSelectedItemId(item);
    }

    /** A view of the screen shown in the home screen's content frame, once it is there. */
    private static <T extends View> T shown(HomeActivity home, int id) {
        // The search is limited to the content frame, so a view with the same id elsewhere in the
        // activity is ignored. The wait lasts until the new screen has put the view there.
        Backend.await(() -> home.findViewById(R.id.content_frame).findViewById(id) != null);
        return home.findViewById(R.id.content_frame).findViewById(id);
    }

    /** Texts of the shown text views under a view, in layout order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A hidden view ends the walk for its whole subtree, so the texts of gone or invisible
        // containers are left out. Empty texts are skipped as well.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            // Children are visited by index, depth first. For example, a row holding a name and
            // then a price yields [name, price].
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /**
     * Returns the first text view, depth first, whose text contains the part, or null if none
     * does. Unlike texts(), it ignores visibility.
     */
    private static TextView textView(View view, String part) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) view).getChildAt(i), part);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<String> retailerNames(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Only rows the list has laid out are read, and there can be fewer of them than adapter
        // items. That is why callers compare against a prefix of the expected names.
        for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i).findViewById(R.id.retailerName)).getText().toString());
        return out;
    }

    private static RecyclerView listIn(HomeActivity home, String tag) {
        Fragment f = home.getSupportFragmentManager().findFragmentByTag(tag);
        // The tag is used as the failure message, so a missing list names the fragment it
        // expected.
        assertNotNull(tag, f);
        return f.requireView().findViewById(R.id.recycler_view);
    }

    private static ActivateRewardsBottomSheet rewardsSheet(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // A sheet counts only once it has a view, so one still being added is skipped until a
            // later poll.
            if (f instanceof ActivateRewardsBottomSheet && f.getView() != null) return (ActivateRewardsBottomSheet) f;
        }
        return null;
    }

    /** Today plus some days, as the app formats a date. */
    private static String day(String pattern, int days) {
        // Each day is 86,400,000 ms, so 6 days is 518,400,000 ms after now. The L suffix makes the
        // product a long instead of an int. Locale.US fixes the digits the pattern prints.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(System.currentTimeMillis() + days * 86_400_000L));
    }

    private static Uri nextLink(Activity activity) {
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        // Deal links are expected as ACTION_VIEW intents whose data is a URL carrying the target
        // in a url query parameter.
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        return opened.getData();
    }

    @Test
    public void dealsTabListsFeaturedDealsAndCashBackAndOpensADeal() {
        HomeActivity home = home();
        tab(home, R.id.bottom_bar_deals);
        RecyclerView sales = shown(home, R.id.latest_sales_scroller);
        RecyclerView cashBack = shown(home, R.id.topCashBackScroller);
        // Both carousels fill from server replies, so they are awaited together.
        Backend.await(() -> sales.getChildCount() > 0 && cashBack.getChildCount() > 0);

        // The sponsored deal first, then each retailer's newest active deal (catalogue: the ended clearance is gone).
        List<String> deals = Arrays.asList("The Shoe Vault", "Meridian", "Homestead Goods", "Coastline Outfitters");
        // The adapter holds all four deals even when fewer rows are laid out.
        assertEquals(4, sales.getAdapter().getItemCount());
        assertEquals(deals.subList(0, sales.getChildCount()), retailerNames(sales));
        // Retailers with cash back, highest rate first.
        assertEquals(3, cashBack.getAdapter().getItemCount());
        // Only the top tile's name is checked; the list's length is checked by the count above.
        assertEquals("The Shoe Vault", retailerNames(cashBack).get(0));
        // Every tile shows its rate.
        for (int i = 0; i < cashBack.getChildCount(); i++) {
            assertTrue(cashBack.getChildAt(i).findViewById(R.id.cashBackInfo).isShown());
        }

        // "See all" opens the Latest Sales list; a row opens the deal's link through the visit interstitial.
        shown(home, R.id.latest_sales_see_all).performClick();
        // "See all" replaces the tab with a list fragment tagged DealsList.
        Backend.await(() -> home.getSupportFragmentManager().findFragmentByTag("DealsList") != null);
        RecyclerView list = listIn(home, "DealsList");
        // The wait needs all four items and at least two laid-out rows, because row 1 is clicked
        // below.
        Backend.await(() -> list.getAdapter().getItemCount() == 4 && list.getChildCount() > 1);
        assertEquals(deals.subList(0, list.getChildCount()), retailerNames(list));
        assertTrue(texts(list.getChildAt(0)).contains("Up to 40% off"));
        // The catalogue's dates: the boot sale ends in 6 days, Meridian's deal started 3 days ago.
        assertTrue(texts(list.getChildAt(0)).toString(), texts(list.getChildAt(0)).contains("Ends " + day("MM/dd", 6)));
        // Row 1 is Meridian's deal. Its click opens a view intent whose query carries the deal
        // link, the source and the campaign.
        list.getChildAt(1).findViewById(R.id.rowWrapper).performClick();
        Uri link = nextLink(home);
        assertEquals("https://meridian.example/deals/1", link.getQueryParameter("url"));
        assertEquals("top sales", link.getQueryParameter("utm_source"));
        // The campaign is the deal's start date as yyyyMMdd, three days before today.
        assertEquals(day("yyyyMMdd", -3), link.getQueryParameter("utm_campaign"));

        // Back to the tab, then the Top Cash Back list: a retailer asks the anonymous user to join rewards first.
        home.onBackPressed();
        // Back pops the list fragment. Waiting for it to go ensures that the next DealsList lookup
        // finds the cash-back list, not this one.
        Backend.await(() -> home.getSupportFragmentManager().findFragmentByTag("DealsList") == null);
        shown(home, R.id.topCashBackSeeAll).performClick();
        Backend.await(() -> home.getSupportFragmentManager().findFragmentByTag("DealsList") != null);
        RecyclerView retailers = listIn(home, "DealsList");
        // The cash-back list has three retailers, highest rate first; Homestead Goods is not among
        // them.
        Backend.await(() -> retailers.getAdapter().getItemCount() == 3 && retailers.getChildCount() > 1);
        assertEquals(Arrays.asList("The Shoe Vault", "Meridian", "Coastline Outfitters").subList(0, retailers.getChildCount()), retailerNames(retailers));
        // Clicking Meridian as the anonymous user brings up the rewards sheet instead of opening
        // the retailer.
        retailers.getChildAt(1).findViewById(R.id.rowWrapper).performClick();
        Backend.await(() -> rewardsSheet(home) != null);
        ActivateRewardsBottomSheet sheet = rewardsSheet(home);
        assertEquals("Earn Up To 6%", ((TextView) sheet.requireView().findViewById(R.id.title)).getText().toString());
        assertEquals(home.getString(R.string.dont_miss_out_earn, home.getString(R.string.txt_sign_up), "Up To 6%"),
                ((TextView) sheet.requireView().findViewById(R.id.description)).getText().toString());
        // Nothing has been started while the sheet is up.
        assertNull(shadowOf(home).getNextStartedActivity());
        // Declining still opens the retailer.
        sheet.requireView().findViewById(R.id.no_thanks).performClick();
        // "No thanks" leads to the retailer's main URL rather than a deal link.
        assertEquals("https://meridian.example/", nextLink(home).getQueryParameter("url"));
    }

    @Test
    public void aDealWithAnEmptyLinkOpensItsRetailersLink() {
        HomeActivity home = home();
        // The deal's url is an empty string while its retailer has a mainUrl; the assertion below
        // expects that mainUrl to be opened.
        FeaturedDeal deal = new Gson().fromJson("{\"id\": 9, \"title\": \"Spring sale\", \"featured\": \"NONE\", \"type\": \"Sale\", \"url\": \"\","
                + " \"retailer\": {\"id\": 2, \"name\": \"Meridian\", \"mainUrl\": \"https://meridian.example/\"}}", FeaturedDeal.class);
        // The presenter is called directly through its Kotlin companion with the "top sales"
        // source, without going through the deals tab.
        DealsUrlHandler.Companion.present(deal, "top sales", 0, home);
        assertEquals("https://meridian.example/", nextLink(home).getQueryParameter("url"));
    }

    @Test
    public void trendsTabOpensATrendPageWithItsModulesAndRoutesItsLinks() {
        HomeActivity home = home();
        View page = firstTrendPage(home);
        // The query module's products arrive in a later reply, so the page is awaited until its
        // "Shop silk" title shows.
        Backend.await(() -> texts(page).contains("Shop silk"));
        List<String> shown = texts(page);
        // Header, text module, query module with its catalogue products (brand names on the cards).
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("The Silk Edit", "Why silk", "Shop silk", "Marisol")));

        // A link in the text module opens that trend page.
        TextView text = textView(page, "Boot Season");
        assertNotNull(shown.toString(), text);
        Spanned spanned = (Spanned) text.getText();
        // Calling the first ClickableSpan's onClick runs the link handler directly, with no touch
        // position on the text needed.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(text);
        Intent trendPage = shadowOf(home).getNextStartedActivity();
        assertEquals(TrendPageWrapperActivity.class.getName(), trendPage.getComponent().getClassName());
        // The link starts a separate wrapper activity and passes the target page's id as the
        // trendPageId extra.
        assertEquals("boot-season", trendPage.getStringExtra("trendPageId"));
        TrendPageWrapperActivity wrapper = Robolectric.buildActivity(TrendPageWrapperActivity.class, trendPage).setup().get();
        // Building the wrapper from that intent checks that the id really loads the Boot Season
        // page.
        Backend.await(() -> texts(wrapper.findViewById(R.id.content_frame)).contains("Boots on sale"));

        // The query module's "See more" opens the product grid of its query.
        View seeMore = page.findViewById(R.id.seeMoreBtn);
        assertNotNull(seeMore);
        seeMore.performClick();
        Intent grid = shadowOf(home).getNextStartedActivity();
        // "See more" starts the product grid from the home activity itself.
        assertEquals(ProductGridActivity.class.getName(), grid.getComponent().getClassName());
    }

    @Test
    public void aTrendPageUpdateRedrawsTheModulesWhoseContentChanged() {
        View page = firstTrendPage(home());
        Backend.await(() -> texts(page).contains("Marisol"));

        // The same modules again, with new text and a query that no longer has products.
        RecyclerView modules = page.findViewById(R.id.recyclerView);
        // The page's list uses a ConcatAdapter, and the module adapter is the one at index 1.
        TrendPageAdapter adapter = (TrendPageAdapter) ((ConcatAdapter) modules.getAdapter()).getAdapters().get(1);
        int query = 0;
        while (adapter.getCurrentList().get(query).getType() != TrendModuleType.QUERY) query++;
        // A holder created and bound by hand sits outside the list, so it keeps the query's
        // products for the check at the end.
        RecyclerView.ViewHolder recycled = adapter.createViewHolder(modules, adapter.getItemViewType(query));
        adapter.bindViewHolder(recycled, query);
        List<TrendPageModule> changed = new ArrayList<>();
        for (TrendPageModule m : adapter.getCurrentList()) {
            // Text modules get new text and query modules get an empty product list; every other
            // field, the id included, is copied unchanged.
            boolean text = m.getType() == TrendModuleType.TEXT, products = m.getType() != TrendModuleType.QUERY;
            changed.add(new TrendPageModule(m.getId(), m.getModuleType(), m.getTitle(), text ? "Light and cool." : m.getText(),
                    products ? m.getProducts() : new ArrayList<>(), m.getQueryString(), m.getUrl(), m.getLink(), m.getImageUrl(), m.getCaption(), m.getCaptionLink()));
        }
        // submitList diffs the old and new lists before the page redraws, so the new text is
        // awaited rather than asserted at once.
        adapter.submitList(changed);
        Backend.await(() -> texts(page).contains("Light and cool."));
        // Marisol appeared only as a brand on a product card, so its absence shows the query
        // module was redrawn with no products.
        assertFalse(texts(page).toString(), texts(page).contains("Marisol"));
        // A holder that showed the query's products, bound again to it, no longer shows them.
        adapter.bindViewHolder(recycled, query);
        // Binding the kept holder to the now empty query leaves its inner product list with no
        // adapter.
        assertNull(((RecyclerView) recycled.itemView.findViewById(R.id.recyclerView)).getAdapter());
    }

    @Test
    public void trendingScreenShowsTheServersTrendingSearchesCategoriesAndBrands() throws Exception {
        // Runs a search for linen straight on the test server before the app starts, closing the
        // stream without reading it.
        new URL(RetroRequestBuilder.serverUrl + "api/v2/products?fts=linen").openStream().close(); // one men's product matches
        home();
        // The home screen asks the server for the trending content, which the screen then shows.
        Backend.await(() -> ApplicationObjectsCollectionPool.getInstance().get("TrendingContentResponse") != null);
        TrendingActivity trending = Robolectric.buildActivity(TrendingActivity.class).setup().get();
        Backend.await(() -> true);
        List<String> shown = texts(trending.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Women", "Men")));
        // Joining with "|" requires the search, its count and the next label to be adjacent. For
        // example, [linen, 1 item, Shorts] gives "linen|1 item|Shorts".
        assertTrue(shown.toString(), String.join("|", shown).contains("linen|1 item|")); // its capsule
        // The page that opens is the stored category's; each page holds its own department's brands.
        int current = ((ViewPager) trending.findViewById(R.id.viewpager)).getCurrentItem();
        List<String> served = new ArrayList<>();
        // The expected brand titles are read from the same trendingContent.json the app receives,
        // in served order.
        try (Reader in = new InputStreamReader(new URL(RetroRequestBuilder.serverUrl + "trendingContent.json").openStream(), StandardCharsets.UTF_8)) {
            for (JsonElement brand : JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject(current == 0 ? "women" : "men").getAsJsonArray("trendingBrands")) {
                served.add(brand.getAsJsonObject().get("title").getAsString());
            }
        }
        // Without this check, two empty lists would pass the equality below.
        assertFalse(served.isEmpty());
        // Pager fragments are tagged android:switcher:<pager id>:<position>, so the current page's
        // fragment is found by building that tag.
        ViewGroup brands = trending.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + current)
                .requireView().findViewById(R.id.topBrandsLinearLayout);
        // Exact equality also checks the order and that no other text shows in the brands layout.
        assertEquals(served, texts(brands));

        // A brand opens its grid of new items (filter t0), filled.
        brands.getChildAt(0).performClick();
        Intent intent = shadowOf(trending).getNextStartedActivity();
        assertEquals(ProductGridActivity.class.getName(), intent.getComponent().getClassName());
        ProductGridActivity grid = Robolectric.buildActivity(ProductGridActivity.class, intent).setup().get();
        RecyclerView products = grid.findViewById(R.id.gridView);
        // The wait ends once a product cell shows a "$" price, meaning the grid has filled.
        Backend.await(() -> textView(products, "$") != null);
    }
}
