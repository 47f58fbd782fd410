/*
 * Checks the home screen's browse tabs, the For-you feed, department grids and search against the
 * server's catalogue. Most tests first run onboard() so that a women's shopping profile exists,
 * then pick Women in the category spinner. They read a list through rows(), which lays the
 * RecyclerView out at a fixed size and collects the shown texts of each laid-out row, and row()
 * finds the row holding a text so it can be clicked. Screens a click starts are read from
 * Robolectric's record of started intents and built from those intents. Every wait on the server
 * or on posted work goes through Backend.await with a condition.
 */
package com.ixletix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixletix.Backend;
import com.ixletix.R;
import com.ixletix.adapter.ListRecyclerAdapter;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.model.AppConfig;
import com.ixletix.core.favorite.IFavoriteFacade;
import com.ixletix.core.model.Department;
import com.ixletix.core.model.DepartmentsNavResponse;
import com.ixletix.helper.IxleTixUtils;
import com.ixletix.model.EntryItem;
import com.google.gson.Gson;
import org.robolectric.RuntimeEnvironment;
import com.ixletix.core.model.Product;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.core.product.IProductFacade;
import com.ixletix.core.util.SharedPreferenceHelper;
import com.ixletix.ui.productgrid.ProductGridActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The For-you feed, browsing categories, brands, stores and departments, and search. */
@RunWith(RobolectricTestRunner.class)
public class BrowseSearchTest {

    @Test
    public void forYouFeedShowsSponsorsFavouritesOnSaleAndRecentlyViewed() {
        // Onboarding comes first, so that the favourites below belong to a women's shopper.
        onboard();
        // The subscription receives each product reply, so the fetched Product can be handed
        // straight to addFavorite.
        Backend backend = Backend.subscribe();
        IProductFacade products = (IProductFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.PRODUCT_SERVICES, "test");
        IFavoriteFacade favorites = (IFavoriteFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.NEW_FAVORITE_SERVICE, "test");
        // Each fetch is followed at once by taking its reply, so the ids are added in this order:
        // 501, then 503, then 502.
        for (long id : new long[] {501, 503, 502}) { // two on sale, one not
            products.fetchProductById(id);
            favorites.addFavorite(backend.next(Product.class));
        }
        // Leaves a second for the favourite calls to finish before home is built.
        settle();

        // The controller is kept so home can later be restarted and resumed after the grids have
        // stopped it.
        ActivityController<HomeActivity> started = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = women(started.get());
        RecyclerView favSale = home.findViewById(R.id.favSaleScroller);
        RecyclerView recent = home.findViewById(R.id.recentlyViewedScroller);
        // The feed fills from server replies, so the wait lasts until both the on-sale row and the
        // sponsor indicator are shown.
        Backend.await(() -> favSale.isShown() && home.findViewById(R.id.sponsorIndicator).isShown());
        List<String> onSale = rows(favSale);
        assertTrue(onSale.size() >= 2);
        // Rows are joined with "|" so a single contains check finds each expected brand and price,
        // and the list is printed if it fails.
        assertTrue(onSale.toString(), String.join("|", onSale).contains("Linden Row $84") && String.join("|", onSale).contains("Marisol $139"));
        assertTrue(home.findViewById(R.id.sponsorCarousel).isShown());

        // A department of the app's own list (women's Outerwear) opens a grid of its products.
        List<String> outerwear = rows(department(started, 4, "Outerwear"));
        assertTrue(outerwear.toString(), outerwear.stream().anyMatch(r -> r.contains("Calloway")));

        // Two products of the Dresses grid are opened on their pages; back on For you, both are recently viewed.
        started.restart().resume();
        RecyclerView productRows = department(started, 1, "Dresses");
        // The grid's list belongs to the grid activity, which is reached through the list's
        // context to read what it starts.
        ProductGridActivity grid = (ProductGridActivity) productRows.getContext();
        List<String> opened = new ArrayList<>();
        // Cards 1 and 2 of the laid-out children are opened in turn.
        for (int i : new int[] {1, 2}) {
            // Laying the grid out again makes sure its children exist before one is taken by
            // index.
            rows(productRows); // lays the grid out
            View card = productRows.getChildAt(i);
            // The price is kept as " $84|", with a leading space and a trailing bar, so it must
            // match the end of a recently-viewed row and not part of another number.
            opened.add(" " + ((TextView) card.findViewById(R.id.priceLabel)).getText() + "|"); // the row names its retailer
            card.findViewById(R.id.card_view).performClick();
            // Opening the product page from the intent the card started is what the For-you feed
            // later shows as recently viewed.
            Robolectric.buildActivity(ProductViewPagerActivity.class, shadowOf(grid).getNextStartedActivityForResult().intent).setup();
            settle();
        }
        // Back on For you, the feed is rebuilt with the products just viewed.
        started.restart().resume();
        Backend.await(recent::isShown);
        // A trailing "|" is added so the last row also ends in a bar and can match an entry from
        // the opened list.
        String viewed = String.join("|", rows(recent)) + "|";
        assertTrue(opened + " in " + viewed, opened.stream().allMatch(viewed::contains));
    }

    @Test
    public void categoriesListTheCatalogueTreeAndOpenAGrid() {
        HomeActivity home = onboardedHome();
        RecyclerView list = page(home, 1);
        // The list fills after a server reply, so the wait lasts until its adapter has rows.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        List<String> rows = rows(list);
        // The tree's first row is the Women root, whose text reads "Women 29".
        assertEquals("Women 29", rows.get(0).trim());
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.trim().startsWith("Clothing ")));
        assertTrue(rows.stream().anyMatch(r -> r.trim().startsWith("Bags ")));

        // A row with children opens its subcategories in the same list, so the wait is for the
        // Dresses row to appear there.
        row(list, "Clothing").performClick(); // has children: drills down in place
        Backend.await(() -> rows(list).stream().anyMatch(r -> r.trim().startsWith("Dresses ")));
        row(list, "Dresses").performClick();
        // A leaf row starts the product grid instead, and the category it picked is kept in the
        // shared ProductQuery.
        Intent grid = shadowOf(home).getNextStartedActivity();
        assertEquals(ProductGridActivity.class.getName(), grid.getComponent().getClassName());
        assertEquals("Dresses", grid.getStringExtra("title"));
        assertEquals("dresses", ProductQuery.getInstance().getCategoryId());
    }

    @Test
    public void brandListFiltersAsTextIsTypedAndOpensTheBrandsGrid() {
        HomeActivity home = onboardedHome();
        RecyclerView list = page(home, 2);
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        List<String> all = rows(list);
        assertTrue(all.stream().anyMatch(r -> r.contains("Marisol")));
        assertTrue(all.stream().anyMatch(r -> r.contains("Calloway")));
        // A brand that sells only living goods is not among the women's brands.
        assertTrue(all.stream().noneMatch(r -> r.contains("Hearth & Loom"))); // sells only living

        ((SearchView) home.findViewById(R.id.searchView)).setQuery("MAR", false);
        // "MAR" leaves exactly one brand, which shows the filter ignores case.
        Backend.await(() -> list.getAdapter().getItemCount() == 1);
        row(list, "Marisol").performClick();
        Intent grid = shadowOf(home).getNextStartedActivity();
        assertEquals(ProductGridActivity.class.getName(), grid.getComponent().getClassName());
        assertEquals("Marisol", grid.getStringExtra("title"));
        // The grid is opened for the brand by its id, passed as a string.
        assertEquals("3", grid.getStringExtra("brandId"));
    }

    @Test
    public void storesListTheCatalogueRetailersAndOpenAGrid() {
        HomeActivity home = onboardedHome();
        RecyclerView list = page(home, 3);
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        List<String> all = rows(list);
        assertTrue(all.stream().anyMatch(r -> r.contains("Atelier Nord")));
        // A retailer that sells only living goods is not among the stores listed.
        assertTrue(all.stream().noneMatch(r -> r.contains("Homestead Goods"))); // sells only living
        row(list, "Atelier Nord").performClick();
        Intent grid = shadowOf(home).getNextStartedActivity();
        assertEquals(ProductGridActivity.class.getName(), grid.getComponent().getClassName());
        assertEquals("Atelier Nord", grid.getStringExtra("title"));
    }

    @Test
    public void aLetterHeaderMovesToTheNextNameWhenTheFirstOfItsLetterGoes() {
        // Subscribed first so that the config reply from the app's start is recorded and can be
        // waited for at the end.
        Backend backend = Backend.subscribe();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare activity with only the adapter under test, given names that share one first
        // letter and one that does not.
        ArrayList<EntryItem> names = new ArrayList<>();
        for (String name : new String[] {"Apple", "Avocado", "Banana"}) names.add(new EntryItem(name, false));
        RecyclerView list = new RecyclerView(activity);
        ListRecyclerAdapter adapter = new ListRecyclerAdapter(activity, names);
        // The adapter is set before the animator and layout manager, in the same order as the
        // stores and brands lists.
        list.setAdapter(adapter); // as the stores and brands lists set it up
        list.setItemAnimator(new DefaultItemAnimator());
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        // The first layout shows Apple under the A header.
        rows(list);

        // Removing Apple, the first A name, leaves Avocado and Banana in a new list.
        adapter.animateTo(new ArrayList<>(names.subList(1, 3)));
        rows(list);
        // The removal is animated, so the main clock moves on a second for the animations to
        // finish before reading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the animations end
        // Avocado now carries the A header and Banana keeps the B header.
        assertEquals(Arrays.asList("A Avocado", "B Banana"), rows(list));
        // The start's config reply comes within this test.
        Backend.await(() -> backend.responses.stream().anyMatch(AppConfig.class::isInstance));
    }

    @Test
    public void shopTabListsDepartmentsOfTheCategoryAndOpensAGrid() {
        onboard();
        // Home is started with a "tag" extra of 25, which opens the screen this test reads.
        Intent start = new Intent().putExtra("tag", 25);
        HomeActivity home = women(Robolectric.buildActivity(HomeActivity.class, start).setup().get());
        Backend.await(() -> home.findViewById(R.id.genderTabs) != null);
        // The list is found under the parent of the gender tabs, since other lists on the screen
        // share its id.
        RecyclerView list = (RecyclerView) ((View) home.findViewById(R.id.genderTabs).getParent()).findViewById(R.id.recyclerView);
        Backend.await(() -> list.getAdapter().getItemCount() > 0);
        row(list, "Dresses").performClick();
        Intent grid = shadowOf(home).getNextStartedActivity();
        assertEquals(ProductGridActivity.class.getName(), grid.getComponent().getClassName());
        assertEquals("Dresses", grid.getStringExtra("title"));
        assertEquals("dresses", ProductQuery.getInstance().getCategoryId());
    }

    @Test
    public void departmentBrowsesInBrowseActivityWithServerSuggestions() {
        onboard();
        // The department as the older Shop tab passed it: from the bundled department tree.
        Department department = new Gson().fromJson(IxleTixUtils.getDepartmentStringFromAsset(RuntimeEnvironment.getApplication()),
                DepartmentsNavResponse.class).getDepartments().get(0);
        Bundle argumentBundle = new Bundle();
        argumentBundle.putParcelable("department", department);
        Intent intent = new Intent().putExtra("position", 0).putExtra("argumentBundle", argumentBundle);
        BrowseActivity browse = Robolectric.buildActivity(BrowseActivity.class, intent).setup().get();
        ViewPager pager = browse.findViewById(R.id.viewPager);
        // The browse pager has four pages, and page 1 holds the category list.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // A one-slot array lets the await condition store the list it finds, because a lambda
        // cannot assign a local variable.
        RecyclerView[] categories = new RecyclerView[1];
        Backend.await(() -> (categories[0] = browse.findViewById(R.id.listRecyclerView)) != null
                && categories[0].getAdapter().getItemCount() > 1);
        List<String> rows = rows(categories[0]);
        assertTrue(rows.toString(), rows.get(0).contains("Women") && rows.stream().anyMatch(r -> r.contains("Clothing")));

        SearchView search = (SearchView) ((Toolbar) browse.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("boo", false);
        // Suggestions come from the server, so the wait lasts until the search view's suggestion
        // adapter has rows.
        Backend.await(() -> search.getSuggestionsAdapter() != null && search.getSuggestionsAdapter().getCount() > 0);
        // Column 1 of the first suggestion row holds the text, here "women's boots", and a null in
        // its place means the cursor had no rows.
        assertEquals("women's boots", search.getSuggestionsAdapter().getCursor().moveToFirst()
                ? search.getSuggestionsAdapter().getCursor().getString(1) : null);

        // Submitting the query starts the results grid and stores the text in ProductQuery.
        search.setQuery("boots", true);
        Intent grid = shadowOf(browse).getNextStartedActivity();
        assertEquals(ProductGridActivity.class.getName(), grid.getComponent().getClassName());
        assertEquals("boots", ProductQuery.getInstance().getTextSearch());
    }

    @Test
    public void searchShowsServerSuggestionsOpensResultsAndKeepsTheRecentSearch() {
        HomeActivity home = onboardedHome();
        SearchView search = home.findViewById(R.id.searchView);
        RecyclerView suggestions = home.findViewById(R.id.searchResultRecyclerView);
        search.setQuery("dre", false);
        // More than one row is awaited, so a typed "dre" must bring back server suggestions.
        Backend.await(() -> suggestions.getAdapter().getItemCount() > 1);
        assertTrue(suggestions.isShown());
        assertTrue(rows(suggestions).stream().anyMatch(r -> r.contains("dresses")));

        // Submitting starts a results grid titled with the query text.
        search.setQuery("silk", true);
        Intent results = shadowOf(home).getNextStartedActivity();
        assertEquals(ProductGridActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("silk", results.getStringExtra("title"));
        ProductGridActivity grid = Robolectric.buildActivity(ProductGridActivity.class, results).setup().get();
        RecyclerView productRows = grid.findViewById(R.id.gridView);
        Backend.await(() -> productRows != null && productRows.getAdapter() != null && productRows.getAdapter().getItemCount() > 0);
        assertTrue(rows(productRows).toString(), rows(productRows).stream().anyMatch(r -> r.contains("Marisol"))); // its silk dresses
        // The grid is finished so home is the screen the search button is pressed on.
        grid.finish();

        // The search screen the home button opens lists it as a recent search.
        home.findViewById(R.id.fab).performClick();
        Intent searchIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), searchIntent.getComponent().getClassName());
        SearchActivity searchScreen = Robolectric.buildActivity(SearchActivity.class, searchIntent).setup().get();
        RecyclerView recent = searchScreen.findViewById(R.id.recyclerView);
        Backend.await(() -> recent.getAdapter().getItemCount() > 0);
        // The search just submitted is the first recent search listed.
        assertTrue(rows(recent).toString(), rows(recent).get(0).contains("silk"));
    }

    // ---- helpers

    /** A new user goes through onboarding (women), as in OnBoardingTest; the user of an earlier test returns. */
    private static void onboard() {
        // The profile is set to women before home starts, so the screens use that category.
        SharedPreferenceHelper.put("Shopping_Profile", "sp_category_id", "women");
        HomeActivity first = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowActivity.IntentForResult started = shadowOf(first).getNextStartedActivityForResult();
        // No onboarding was started, so the user of an earlier test is still signed in and nothing
        // more is needed.
        if (started == null) return;
        OnBoardingActivity onBoarding = Robolectric.buildActivity(OnBoardingActivity.class, started.intent).setup().get();
        // "Not now" skips the account step, and the gender choice then appears and finishes
        // onboarding.
        onBoarding.findViewById(R.id.textViewNotNow).performClick();
        Backend.await(() -> onBoarding.findViewById(R.id.btnFemale) != null);
        onBoarding.findViewById(R.id.btnFemale).performClick();
        Backend.await(onBoarding::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(onBoarding).getResultCode());
    }

    private static HomeActivity onboardedHome() {
        onboard();
        // Home is started again after onboarding, so it opens with the new profile.
        return women(Robolectric.buildActivity(HomeActivity.class).setup().get());
    }

    /** Picks "Women" in the home category spinner (a user of an earlier test may shop another). */
    private static HomeActivity women(HomeActivity home) {
        Spinner spinner = home.findViewById(R.id.catSpinner);
        // Every item is checked, and the one labelled "Women" is selected. When no item matches,
        // the spinner keeps its selection.
        for (int i = 0; i < spinner.getCount(); i++) {
            if ("Women".equals(spinner.getItemAtPosition(i).toString())) spinner.setSelection(i);
        }
        // Leaves a second for the selection's work to finish.
        settle();
        return home;
    }

    /** Opens For you's department row entry at the position, leaving the home screen, and returns its filled grid. */
    private static RecyclerView department(ActivityController<HomeActivity> home, int position, String title) {
        RecyclerView departments = home.get().findViewById(R.id.categoriesScroller);
        // Scrolling first makes the row at that position one of the laid-out children that row()
        // can find.
        departments.scrollToPosition(position);
        row(departments, title).findViewById(R.id.itemWrapper).performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        // The grid must be the one for the row that was clicked.
        assertEquals(title, intent.getStringExtra("title"));
        // Home is paused and stopped, as on a device when the grid opens over it. Callers resume
        // it with restart().
        home.pause().stop();
        RecyclerView grid = Robolectric.buildActivity(ProductGridActivity.class, intent).setup().get().findViewById(R.id.gridView);
        // More than one item is awaited, so the list holds the department's products rather than
        // being empty.
        Backend.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 1);
        return grid;
    }

    /** Selects a tab of the home browse pager and returns its list. */
    private static RecyclerView page(HomeActivity home, int position) {
        ViewPager pager = home.findViewById(R.id.viewPager);
        // The pager creates page fragments only when they are selected or next to the selected
        // one, so a settle follows.
        pager.setCurrentItem(position);
        settle();
        // The page counts as ready once the pager or the fragment manager has more than the
        // selected position.
        Backend.await(() -> pager.getChildCount() > position
                || home.getSupportFragmentManager().getFragments().size() > position);
        RecyclerView[] found = new RecyclerView[1];
        Backend.await(() -> {
            // Pages are told apart by fragment class, in pager order from 0 to 3: For you,
            // categories, brands and stores.
            View page = home.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f.getView() != null && f.getClass().getSimpleName().equals(
                            new String[] {"BrowseForYouFragment", "BrowseCategoryFragment", "BrowseBrandFragment", "BrowseRetailerFragment"}[position]))
                    .map(f -> f.getView()).findFirst().orElse(null);
            // The page's list is found under its own view, so a list of the same id on another
            // page is not picked.
            found[0] = page == null ? null : page.findViewById(R.id.recyclerView);
            return found[0] != null;
        });
        return found[0];
    }

    private static void settle() {
        // The condition turns true one second later, so this gives a fixed second for posted and
        // server work to run.
        long end = System.currentTimeMillis() + 1000;
        Backend.await(() -> System.currentTimeMillis() > end);
    }

    /** The texts of each laid-out row of a list. */
    private static List<String> rows(RecyclerView list) {
        // Measuring at exactly 1080 by 20000 pixels lets the list lay out rows without a real
        // window, and the tall height lays out rows far below a screen's height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> out = new ArrayList<>();
        // Only laid-out children are read, so rows the layout did not reach are absent.
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            texts(list.getChildAt(i), texts);
            // A row's texts are joined with spaces, so a header "A" and the name "Avocado" read "A
            // Avocado".
            out.add(String.join(" ", texts));
        }
        return out;
    }

    private static View row(RecyclerView list, String text) {
        // Rows are built in child order, so a row's index is also its child index.
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) return list.getChildAt(i);
        }
        // When no row holds the text, the failure lists every row that was read.
        throw new AssertionError(text + " not in " + rows);
    }

    private static void texts(View v, List<String> into) {
        // A view that is invisible or gone is skipped, together with all its children.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) into.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), into);
        }
    }
}
