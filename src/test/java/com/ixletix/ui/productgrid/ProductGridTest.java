/*
 * Robolectric tests search from the home screen and open the product grid, then drive its paging,
 * sort tabs, filter screen and product detail pager against the test server. search() hands the
 * intent started by the home search field to a newly built grid and waits for its subtitle. Both
 * the grid and the filter screen show their product count in that subtitle. Filter results are
 * passed back by hand: apply() clicks the filter screen's own button and feeds its result code and
 * intent to the grid's receiveResult.
 */
package com.ixletix.ui.productgrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.ixletix.Backend;
import com.ixletix.R;
import com.ixletix.activity.HomeActivity;
import com.ixletix.activity.ProductViewPagerActivity;
import com.ixletix.adapter.ProductInfoRecyclerAdapter;
import com.ixletix.adapter.ProductInfoRecyclerAdapterHelper;
import com.ixletix.core.model.Product;
import com.ixletix.ui.filter.FilterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The product grid, its filters and the product detail pager. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ProductGridTest {

    /** Searches from the home screen and opens the results grid, waiting for the first page. */
    private static ProductGridActivity search(String term) {
        // Each search uses a new home screen. Intents started during setup are cleared so that the
        // next one read is the search's.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clearNextStartedActivities();
        ((SearchView) home.findViewById(R.id.searchView)).setQuery(term, true);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ProductGridActivity.class.getName(), intent.getComponent().getClassName());
        ProductGridActivity grid = Robolectric.buildActivity(ProductGridActivity.class, intent).setup().get();
        // An empty subtitle means the first page's count has not arrived yet.
        Backend.await(() -> subtitle(grid).length() > 0);
        return grid;
    }

    private static String subtitle(androidx.appcompat.app.AppCompatActivity a) {
        CharSequence s = a.getSupportActionBar().getSubtitle();
        // A missing subtitle is read as empty, so callers can call length() or equals on it
        // without a null check.
        return s == null ? "" : s.toString();
    }

    private static List<TextView> texts(View root, int id) {
        List<TextView> out = new ArrayList<>();
        // isShown also checks every ancestor, so cells inside a hidden parent are left out.
        if (root.getId() == id && root instanceof TextView && root.isShown()) out.add((TextView) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    private static TextView text(View root, int id, String text) {
        // Only an exact text match is returned; null otherwise.
        for (TextView t : texts(root, id)) if (t.getText().toString().equals(text)) return t;
        return null;
    }

    /** The row holding the text: its nearest clickable ancestor. */
    private static View row(View root, int id, String label) {
        Backend.await(() -> text(root, id, label) != null);
        View v = text(root, id, label);
        while (!v.isClickable()) v = (View) v.getParent();
        return v;
    }

    private static void clickRow(View root, int id, String label) {
        row(root, id, label).performClick();
    }

    /** Opens the filter screen from the grid's filter button, once it shows its live count. */
    private static FilterActivity openFilters(ProductGridActivity grid) {
        // The filter button starts FilterActivity for a result. The activity is built from that
        // recorded intent rather than launched.
        grid.findViewById(R.id.filterFab).performClick();
        ShadowActivity.IntentForResult started = shadowOf(grid).getNextStartedActivityForResult();
        assertEquals(FilterActivity.class.getName(), started.intent.getComponent().getClassName());
        FilterActivity filters = Robolectric.buildActivity(FilterActivity.class, started.intent).setup().get();
        Backend.await(() -> subtitle(filters).length() > 0);
        return filters;
    }

    /** The filter screen's apply button, with its result handed back to the grid. */
    private static void apply(ProductGridActivity grid, FilterActivity filters) {
        // Its label carries the live count, for example "Show All 14 Products".
        ownApplyButton(filters).performClick(); // "Show All N Products"
        // The apply click must finish the screen before its result code and intent can be read
        // from the shadow.
        assertTrue(filters.isFinishing());
        // Delivers the filter screen's result to the grid as a returning activity would.
        shadowOf(grid).receiveResult(new Intent(grid, FilterActivity.class), shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());
    }

    /** The screen's own apply button, beside the panels (the keyword panel has one too). */
    private static TextView ownApplyButton(FilterActivity filters) {
        // The panels are placed in fragment_container, and its parent holds the screen's own
        // controls. Searching only that level keeps the keyword panel's applyButton out. If
        // several match, the last one wins; if none match, the result is null.
        ViewGroup screen = (ViewGroup) filters.findViewById(R.id.fragment_container).getParent();
        TextView own = null;
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i).getId() == R.id.applyButton) own = (TextView) screen.getChildAt(i);
        }
        return own;
    }

    private static double price(TextView t) {
        // Every character except digits and dots is stripped. For example, "$1,299.00" becomes
        // "1299.00", which parses to 1299.0.
        return Double.parseDouble(t.getText().toString().replaceAll("[^0-9.]", ""));
    }

    @Test
    public void searchShowsMatchingProductsNextPageOnScrollAndSorts() {
        ProductGridActivity grid = search("clothing");
        RecyclerView rv = grid.findViewById(R.id.gridView);
        assertEquals("65 Products", subtitle(grid));
        int firstPage = rv.getAdapter().getItemCount();
        // The first page holds at least 36 products but not all 65.
        assertTrue(firstPage >= 36 && firstPage < 65);

        // Scrolling to the last loaded item is what loads the next page.
        rv.scrollToPosition(firstPage - 1);
        Backend.await(() -> rv.getAdapter().getItemCount() > firstPage);
        // The second page adds 29, so a first page of 36 reaches the 65 in the subtitle.
        assertEquals(firstPage + 29, rv.getAdapter().getItemCount());

        TabLayout tabs = grid.findViewById(R.id.sortTabLayout);
        tabs.getTabAt(3).select(); // Price: Low to High
        // The sort reloads the grid, so the wait needs a filled adapter with more than three
        // visible prices.
        Backend.await(() -> rv.getAdapter().getItemCount() > 0 && texts(rv, R.id.priceLabel).size() > 3);
        List<TextView> prices = texts(rv, R.id.priceLabel);
        // The first cell is the sponsored product; the grid below it runs from the cheapest up.
        for (int i = 2; i < prices.size(); i++) assertTrue(price(prices.get(i - 1)) <= price(prices.get(i)));
    }

    @Test
    public void filterCountsNarrowAndClearTheGrid() {
        ProductGridActivity grid = search("clothing");
        FilterActivity filters = openFilters(grid);
        // The filter screen opens with the grid's current count.
        assertEquals("65 Products", subtitle(filters));
        clickRow(filters.findViewById(R.id.fragment_container), R.id.filterName, "Store");
        View list = filters.findViewById(R.id.fragment_container);
        // The store's count is the number of matching catalogue products it sells.
        assertEquals("14", ((TextView) row(list, R.id.filterName, "Meridian").findViewById(R.id.prodCount)).getText().toString());
        clickRow(list, R.id.filterName, "Meridian");
        Backend.await(() -> subtitle(filters).equals("14 Products"));
        apply(grid, filters);
        Backend.await(() -> subtitle(grid).equals("14 Products"));
        // The badge on the filter button shows while a filter is applied.
        assertEquals(View.VISIBLE, grid.findViewById(R.id.badgeView).getVisibility());

        FilterActivity again = openFilters(grid);
        clickRow(again.findViewById(R.id.fragment_container), R.id.filterName, "Store");
        // Clicking Meridian again unselects it, bringing the count back to 65.
        clickRow(again.findViewById(R.id.fragment_container), R.id.filterName, "Meridian");
        Backend.await(() -> subtitle(again).equals("65 Products"));
        apply(grid, again);
        Backend.await(() -> subtitle(grid).equals("65 Products"));
    }

    @Test
    public void leavingFiltersWithoutApplyingKeepsTheGridsQuery() {
        ProductGridActivity grid = search("clothing");
        FilterActivity filters = openFilters(grid);
        clickRow(filters.findViewById(R.id.fragment_container), R.id.filterName, "Store");
        clickRow(filters.findViewById(R.id.fragment_container), R.id.filterName, "Meridian");
        Backend.await(() -> subtitle(filters).equals("14 Products"));
        // The first back only leaves the store panel; the filter list is awaited before the second
        // back.
        filters.onBackPressed(); // back to the filter list
        Backend.await(() -> text(filters.findViewById(R.id.fragment_container), R.id.filterName, "Store") != null);
        filters.onBackPressed(); // asks before dropping the change
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms leaving and drops the change. The screen finishes with
        // RESULT_CANCELED, and the grid is never given a result.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.await(filters::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(filters).getResultCode());

        FilterActivity again = openFilters(grid);
        // The reopened screen shows 65, so the unapplied store filter never reached the grid's
        // query.
        assertEquals("65 Products", subtitle(again));
    }

    @Test
    public void keywordWithNoMatchShowsTheEmptyState() {
        ProductGridActivity grid = search("clothing");
        FilterActivity filters = openFilters(grid);
        clickRow(filters.findViewById(R.id.fragment_container), R.id.filterName, "Keyword");
        Backend.await(() -> filters.findViewById(R.id.searchBar) != null);
        ((TextView) filters.findViewById(R.id.searchBar)).setText("clothing velvet tuxedo");
        // This applyButton sits inside the container and belongs to the keyword panel; it submits
        // the keyword without closing the screen.
        filters.findViewById(R.id.fragment_container).findViewById(R.id.applyButton).performClick();
        Backend.await(() -> subtitle(filters).equals("0 Products"));
        // The live count reaches the screen's own button, not the panel's.
        assertEquals("Show All 0 Products", ownApplyButton(filters).getText().toString());
        apply(grid, filters);
        Backend.await(() -> subtitle(grid).equals("0 Products"));
        assertEquals(View.VISIBLE, grid.findViewById(R.id.zeroProduct).getVisibility());
    }

    @Test
    public void productOpensDetailPagerWithImagesPriceRelatedSwipeShareAndBuy() throws Exception {
        ProductGridActivity grid = search("dress");
        RecyclerView rv = grid.findViewById(R.id.gridView);
        // More than two names are needed because cell 0 is the sponsored product and cells 1 and 2
        // are read.
        Backend.await(() -> texts(rv, R.id.productName).size() > 2);
        String first = ((TextView) rv.getChildAt(1).findViewById(R.id.productName)).getText().toString();
        String firstPrice = ((TextView) rv.getChildAt(1).findViewById(R.id.priceLabel)).getText().toString();
        String second = ((TextView) rv.getChildAt(2).findViewById(R.id.productName)).getText().toString();
        rv.getChildAt(1).findViewById(R.id.card_view).performClick();
        // The card starts the pager for a result, and the test builds the pager from that intent.
        Intent intent = shadowOf(grid).getNextStartedActivityForResult().intent;
        assertEquals(ProductViewPagerActivity.class.getName(), intent.getComponent().getClassName());

        ProductViewPagerActivity pager = Robolectric.buildActivity(ProductViewPagerActivity.class, intent).setup().get();
        ViewPager vp = pager.findViewById(R.id.viewPager);
        // The pager opens at position 1, the clicked cell's index, so the grid's cell indexes line
        // up with the pager's pages.
        assertEquals(1, vp.getCurrentItem());
        assertEquals(first, pager.getSupportActionBar().getTitle().toString());
        // instantiateItem returns the fragment already made for position 1, which gives access to
        // that page's view.
        View page = ((Fragment) ((FragmentStatePagerAdapter) vp.getAdapter()).instantiateItem(vp, 1)).getView();
        Backend.await(() -> text(page, R.id.brandTitle, "More like this") != null);
        assertTrue(((ViewGroup) page.findViewById(R.id.prodRecyclerView)).getChildCount() > 0);
        // Only a prefix match is checked, because the sale price text can carry more after the
        // grid's price.
        assertTrue(((TextView) page.findViewById(R.id.sale_price)).getText().toString().startsWith(firstPrice));
        // The slider must hold more than one image.
        assertTrue(((ViewPager2) page.findViewById(R.id.imageSlider)).getAdapter().getItemCount() > 1);

        // Share offers the product's link.
        // (the share provider keeps its intent in its package-private chooser model)
        Class<?> model = Class.forName("androidx.appcompat.widget.ActivityChooserModel");
        java.lang.reflect.Method get = model.getDeclaredMethod("get", android.content.Context.class, String.class);
        get.setAccessible(true);
        // get is static, hence the null receiver. It returns the chooser model for the default
        // share history file, which keeps the intent handed to the share provider.
        Object chooser = get.invoke(null, pager, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
        java.lang.reflect.Method getIntent = model.getDeclaredMethod("getIntent");
        getIntent.setAccessible(true);
        Intent share = (Intent) getIntent.invoke(chooser);
        String clickUrl = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(clickUrl.contains("/click/"));
        // It names the product as the page does (brand and name), and the page lists its sizes by name.
        String named = ((TextView) page.findViewById(R.id.productBrand)).getText().toString();
        assertEquals(named, share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share text is the brand line shown on the page, a space, then the click link.
        assertTrue(clickUrl, clickUrl.startsWith(named + " "));
        // Size names are joined by a comma and a space, at least two of them; for example, "S, M,
        // L" matches.
        assertTrue(((TextView) page.findViewById(R.id.productSizes)).getText().toString().matches("\\w+(, \\w+)+"));

        // Buy opens the retailer's page for the product.
        page.findViewById(R.id.buyButton).performClick();
        Intent buy = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        String url = buy.getData().toString();
        // The buy URL starts with the shared click link, which is the text after the last space.
        assertTrue(url, url.startsWith(clickUrl.substring(clickUrl.lastIndexOf(' ') + 1)));
        // The buy URL is fetched from the test server. Its page must name the retailer shown on
        // the button after "BUY NOW at ".
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            String html = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            String retailer = ((TextView) page.findViewById(R.id.buyButton)).getText().toString().replace("BUY NOW at ", "");
            assertTrue(html, html.contains("Continue to " + retailer));
        }

        // Swiping shows the next product of the grid.
        vp.setCurrentItem(2);
        // The wait lets the page change settle before the title is read.
        Backend.await(() -> true);
        // Page 2 maps to the grid's cell 2, whose name was read earlier.
        assertEquals(second, pager.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aProductWithoutImagesShowsAnEmptySlider() {
        // The layout is inflated under the app theme so that its themed attributes resolve.
        ContextThemeWrapper ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        View info = LayoutInflater.from(ctx).inflate(R.layout.fragment_product_info, null, false);
        // A bare Product has no images, and the last argument is passed as null.
        ProductInfoRecyclerAdapterHelper.setupProductImages(new ProductInfoRecyclerAdapter.ProdInfoViewHolder(info), new Product(), ctx, null);
        // The slider still gets an adapter, but with no items.
        assertEquals(0, ((ViewPager2) info.findViewById(R.id.imageSlider)).getAdapter().getItemCount());
    }
}
