/*
 * End-to-end Robolectric tests of favourites that drive real activities and fragments against the
 * test Backend. Most tests sign up a new user, then favourite products, build, move, rename and
 * delete lists, refine a list or page through it. Private helpers wrap the repeated screen steps
 * and read state back from two sides: the server through the API service, and the local Room cache
 * through DatabaseSingleton. Waits go through Backend.await, or through settle, which also
 * advances the main looper's clock. The last two tests swap the static refine session lists and
 * restore them in finally, so other tests see the old values.
 */
package com.ixletix.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ixletix.TestApplication.syncsEnded;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.ixletix.Backend;
import com.ixletix.R;
import com.ixletix.activity.AddToListActivity;
import com.ixletix.activity.FavoriteCreateOrEditListActivity;
import com.ixletix.activity.HomeActivity;
import com.ixletix.activity.OnBoardingActivity;
import com.ixletix.activity.ProductViewPagerActivity;
import com.ixletix.activity.RefineActivity;
import com.ixletix.core.ApplicationObjectsCollectionPool;
import com.ixletix.core.CoreUtils;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.architecture.room.DatabaseSingleton;
import com.ixletix.core.architecture.room.entity.UserFavoriteList;
import com.ixletix.core.favorite.IFavoriteFacade;
import com.ixletix.core.favorite.model.FavoritesResponse;
import com.ixletix.core.filter.model.ProductCountMetadata;
import com.ixletix.core.login.IAuthenticationFacade;
import com.ixletix.core.model.Brand;
import com.ixletix.core.model.Favorite;
import com.ixletix.core.model.Product;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.di.Injector;
import com.ixletix.fragment.FavoriteListCreateEditDialogFragment;
import com.ixletix.fragment.FavoritesListItemsFragment;
import com.ixletix.fragment.FavoritesListsTabFragment;
import com.ixletix.fragment.FilterOptionsFragment;
import com.ixletix.helper.ConfirmationDialog;
import com.ixletix.ui.favorites.FavoritesProductsFragment;
import com.ixletix.ui.favorites.FavoritesSaleProductsFragment;
import com.ixletix.ui.productgrid.ProductGridActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Favourites, the favourites tab (all, on sale) and favourite lists. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /** A new user goes through onboarding, then signs up with email; the home screen is returned. */
    private static HomeActivity signedInHome(String email) {
        Backend.start();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // On a first run the home screen starts onboarding for a result. It is only driven when it
        // is the next started screen; otherwise the home screen is used as it is.
        if (started != null && started.intent.getComponent().getClassName().equals(OnBoardingActivity.class.getName())) {
            OnBoardingActivity onBoarding = Robolectric.buildActivity(OnBoardingActivity.class, started.intent).setup().get();
            // Tapping "not now" reveals the gender buttons, hence the wait. Onboarding finishes
            // itself after the pick.
            onBoarding.findViewById(R.id.textViewNotNow).performClick();
            Backend.await(() -> onBoarding.findViewById(R.id.btnMale) != null);
            onBoarding.findViewById(R.id.btnMale).performClick();
            Backend.await(onBoarding::isFinishing);
            // Activities built separately by Robolectric do not pass results to each other, so the
            // OK result is handed to home by hand.
            shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, null);
        }
        IAuthenticationFacade auth = (IAuthenticationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, "FavoritesTest");
        // Signed up once the start's sync has run, so that no pass of the anonymous user ends after it.
        syncsEnded();
        auth.signUp(email, "secret123", false);
        // signUp returns before the reply arrives, so the wait ends only once the held user is no
        // longer anonymous.
        Backend.await(() -> auth.getUserResponse() != null && !auth.getUserResponse().user.isAnonymous());
        // Clears the screens started during sign-up, so later getNextStartedActivity calls see
        // only what the test itself triggered.
        shadowOf(home).clearNextStartedActivities();
        return home;
    }

    /** Searches from the home screen and returns the results grid. */
    private static ProductGridActivity search(HomeActivity home, String term) {
        ((SearchView) home.findViewById(R.id.searchView)).setQuery(term, true);
        // Submitting the query makes home start the grid, and the grid activity is built from that
        // recorded intent.
        ProductGridActivity grid = Robolectric.buildActivity(ProductGridActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView cells = grid.findViewById(R.id.gridView);
        // More than three cells must be laid out, because callers tap and read the first three.
        Backend.await(() -> cells.getChildCount() > 3);
        return grid;
    }

    /**
     * Reads the name label of each cell in child order. Only cells currently attached to the
     * RecyclerView are included, not the whole adapter.
     */
    private static List<String> names(RecyclerView grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            out.add(((TextView) grid.getChildAt(i).findViewById(R.id.productName)).getText().toString());
        }
        return out;
    }

    /** Like Backend.await, letting the clock run so that page scrolls and animations finish. */
    private static void settle(java.util.function.BooleanSupplier condition) {
        Backend.await(() -> {
            // Each poll first advances the main looper by 50 ms of fake time, so posts and
            // animations that are due can run before the condition is checked.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    private static RecyclerView gridOf(HomeActivity home, Class<? extends Fragment> page) {
        // The pages are children of the favourites tab.
        settle(() -> home.getSupportFragmentManager().getFragments().stream()
                .flatMap(tab -> tab.getChildFragmentManager().getFragments().stream())
                .anyMatch(f -> page.isInstance(f) && f.getView() != null));
        // Repeats the search from the wait above. get() cannot fail here, because the wait ends
        // only once such a fragment has a view.
        Fragment f = home.getSupportFragmentManager().getFragments().stream()
                .flatMap(tab -> tab.getChildFragmentManager().getFragments().stream()).filter(page::isInstance).findFirst().get();
        // Callers expect each favourites page layout to hold a recycler_view.
        return f.getView().findViewById(R.id.recycler_view);
    }

    /** What the server holds in a list (null: all favourites). */
    private static List<Long> serverFavorites(String listId) throws Exception {
        Map<String, String> params = new HashMap<>();
        // A limit of 100 is above every count the tests wait for (40 at most), so one page holds
        // the whole list.
        params.put("limit", "100");
        if (listId != null) params.put("listId", listId);
        FavoritesResponse res = Injector.Companion.get().getSSApiService()
                .getFavoriteProducts(CoreUtils.locale.getHostName(), params).execute().body();
        // Only product ids are returned, in the server's order.
        return res.getFavorites().stream().map(f -> f.getProduct().getId()).collect(Collectors.toList());
    }

    private static List<String> roomLists() {
        // Titles come straight from the Room DAO on the test thread, with no screen involved.
        return DatabaseSingleton.INSTANCE.getDatabase().getUserFavoriteListsDao().getAllUserFavoriteLists()
                .stream().map(UserFavoriteList::getTitle).collect(Collectors.toList());
    }

    private static List<String> titles(ListView lists) {
        List<String> out = new ArrayList<>();
        // Titles are read from the adapter, so rows that are not laid out count too, unlike names.
        for (int i = 0; i < lists.getAdapter().getCount(); i++) {
            out.add(((UserFavoriteList) lists.getAdapter().getItem(i)).getTitle());
        }
        return out;
    }

    private static String roomListId(String title) {
        // Returns the id of the first cached list with this title. It throws
        // NoSuchElementException when there is none, so callers must wait until the list is
        // cached.
        return DatabaseSingleton.INSTANCE.getDatabase().getUserFavoriteListsDao().getAllUserFavoriteLists()
                .stream().filter(l -> l.getTitle().equals(title)).findFirst().get().getId();
    }

    /** Opens "add to list" for a product, as a product's "move to list" action does. */
    private static ActivityController<AddToListActivity> addToList(Product product, String fromListId) {
        Intent intent = new Intent();
        intent.putExtra("product", (Parcelable) product);
        intent.putExtra("isFavoriteScreen", true);
        // A null id means the product belongs to no list. A non-null id names the list the product
        // leaves, which the move step of the lists test relies on.
        intent.putExtra("listId", fromListId);
        return Robolectric.buildActivity(AddToListActivity.class, intent).setup();
    }

    /** Waits for the screen to finish and closes it as the system would; returns its result. */
    private static Intent closed(ActivityController<AddToListActivity> screen) {
        Backend.await(screen.get()::isFinishing);
        // The result is read while the activity still exists. The controller then takes it through
        // the rest of the lifecycle that a finishing activity goes through.
        Intent result = shadowOf(screen.get()).getResultIntent();
        screen.pause().stop().destroy();
        return result;
    }

    /** The products a search's grid hands its detail pager, each once (the grid can show a sponsored product twice). */
    private static List<Product> gridProducts(HomeActivity home, String query) {
        ProductGridActivity grid = search(home, query);
        ((RecyclerView) grid.findViewById(R.id.gridView)).getChildAt(0).findViewById(R.id.card_view).performClick();
        // Tapping a card stores the grid's product list in ApplicationObjectsCollectionPool and
        // sends the pager only its key, so the list is read back through that key.
        @SuppressWarnings("unchecked")
        List<Product> shown = (List<Product>) ApplicationObjectsCollectionPool.getInstance()
                .get(shadowOf(grid).getNextStartedActivity().getStringExtra("key"));
        // toMap keeps the first product for each id, and LinkedHashMap keeps grid order: ids [5,
        // 9, 5, 7] give [5, 9, 7].
        return new ArrayList<>(shown.stream().collect(Collectors.toMap(Product::getId, p -> p, (a, b) -> a,
                java.util.LinkedHashMap::new)).values());
    }

    /** A new list of these products, through the add-to-list screens; its id once the server holds them all. */
    private static String listOf(String name, List<Product> products) {
        // The first product creates the list. Each of the rest is added by picking the list by
        // title from a new pick screen.
        createListAndAdd(products.get(0), null, name);
        for (Product product : products.subList(1, products.size())) {
            ActivityController<AddToListActivity> pick = addToList(product, null);
            ListView pickLists = pick.get().findViewById(R.id.favoriteListView);
            // The pick screen loads its lists asynchronously, so the title is polled for before
            // its row is tapped.
            Backend.await(() -> titles(pickLists).contains(name));
            pickLists.performItemClick(null, titles(pickLists).indexOf(name), 0);
            // Each pick screen is closed before the next one opens.
            closed(pick);
        }
        String id = roomListId(name);
        // The cache can hold the list before the server holds every product, so the id is returned
        // only once the server's count matches.
        Backend.await(() -> {
            try {
                return serverFavorites(id).size() == products.size();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return id;
    }

    private static Product createListAndAdd(Product product, String fromListId, String name) {
        ActivityController<AddToListActivity> screen = addToList(product, fromListId);
        EditText field = screen.get().findViewById(R.id.editCreateListTxt);
        field.setText(name);
        // The done action on the name field creates the list and adds the product. The screen
        // finishes, and its result carries the updated product, which the lists test checks for
        // the new list id.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        return closed(screen).getParcelableExtra("product");
    }

    private static FavoriteListCreateEditDialogFragment listDialog(HomeActivity home, boolean create, String name) {
        FavoriteListCreateEditDialogFragment dialog = FavoriteListCreateEditDialogFragment.Companion.newInstance(create, "FavoritesListItemsFragment");
        // Edit mode needs the existing name and its cached id, so the list must already be in
        // Room.
        if (!create) {
            dialog.setPrevListName(name);
            dialog.setPrevListId(roomListId(name));
            dialog.setPrevListImage("");
        }
        dialog.show(home.getSupportFragmentManager(), "list");
        // show() commits the fragment asynchronously, so its view exists only after that
        // transaction has run.
        Backend.await(() -> dialog.getView() != null);
        return dialog;
    }

    /** The lists tab, shown in the favourites area as the older favourites pager did, opens the named list. */
    private static FavoritesListItemsFragment openList(HomeActivity home, String name) {
        home.findViewById(R.id.bottom_bar_favorites).performClick();
        FavoritesListsTabFragment tab = new FavoritesListsTabFragment();
        // The tab fragment is placed in content_frame directly, replacing whatever the bottom bar
        // put there.
        home.switchFragment(tab, false, R.id.content_frame, false);
        settle(() -> tab.getView() != null);
        RecyclerView lists = tab.getView().findViewById(R.id.favoriteListView);
        // Rows load asynchronously, so at least one must be laid out before the titles are
        // scanned.
        settle(() -> lists.getChildCount() > 0);
        // Only laid-out rows are scanned, so the named list must be among them. Clicking a row's
        // container opens that list's items fragment in content_frame.
        for (int i = 0; i < lists.getChildCount(); i++) {
            if (((TextView) lists.getChildAt(i).findViewById(R.id.title)).getText().toString().equals(name)) {
                lists.getChildAt(i).findViewById(R.id.container).performClick();
            }
        }
        // Waits for that replacement before reading the fragment.
        settle(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FavoritesListItemsFragment);
        FavoritesListItemsFragment items = (FavoritesListItemsFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        settle(() -> items.getView() != null);
        return items;
    }

    /** Opens refine on its brand panel and picks the nth brand. */
    private static ActivityController<RefineActivity> refineWithBrandPicked(int nth) {
        ActivityController<RefineActivity> refine = Robolectric.buildActivity(RefineActivity.class, new Intent()).setup();
        ListView options = refine.get().findViewById(R.id.leftPanel).findViewById(R.id.listView);
        // The brand option is the one whose fragment tag is "3"; its index in the static option
        // list is its row in the left panel.
        options.performItemClick(null, FilterOptionsFragment.filterOptionList.stream().map(o -> o.getFragmentTag()).collect(Collectors.toList()).indexOf("3"), 0);
        settle(() -> refine.get().findViewById(R.id.rightPanel).findViewById(R.id.listView) != null);
        ListView brands = refine.get().findViewById(R.id.rightPanel).findViewById(R.id.listView);
        // More than nth + 1 rows are needed, because row 0 is skipped and at least nth brand rows
        // must follow it.
        settle(() -> brands.getAdapter() != null && brands.getAdapter().getCount() > nth + 1);
        int row = 0;
        // Starting after row 0, only rows with TYPE 0 are counted, until the nth. For nth 2 and
        // TYPE values 1, 0, 1, 0 at rows 1 to 4, the loop stops at row 4.
        for (int seen = 0; seen < nth; ) {
            if (((Brand) brands.getAdapter().getItem(++row)).TYPE == 0) seen++;
        }
        brands.performItemClick(null, row, 0);
        return refine;
    }

    /** Taps OK on the confirmation dialog that a screen shows through this fragment manager. */
    private static void confirm(FragmentManager manager) {
        // Screens show ConfirmationDialog under the tag fragment_alert. The fragment can be found
        // before its Dialog is created, hence two waits.
        Backend.await(() -> manager.findFragmentByTag("fragment_alert") != null);
        ConfirmationDialog confirm = (ConfirmationDialog) manager.findFragmentByTag("fragment_alert");
        Backend.await(() -> confirm.getDialog() != null);
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void favouritingFromTheGridFillsTheFavouritesTabAndItsOnSalePage() throws Exception {
        HomeActivity home = signedInHome("faves@example.com");
        RecyclerView cells = search(home, "dress").findViewById(R.id.gridView);
        // Names are taken before tapping; only the first three cells are favourited.
        List<String> faved = names(cells).subList(0, 3);
        List<String> onSale = new ArrayList<>();
        // A price drawn in the red colour is what the test takes as on sale; it predicts the
        // on-sale page from that.
        int red = home.getColor(R.color.red);
        for (int i = 0; i < 3; i++) {
            cells.getChildAt(i).findViewById(R.id.favoriteHeart).performClick();
            if (((TextView) cells.getChildAt(i).findViewById(R.id.priceLabel)).getCurrentTextColor() == red) {
                onSale.add(faved.get(i));
            }
        }
        // Heart taps post asynchronously, so the checks start only once the server holds all
        // three.
        Backend.await(() -> {
            try {
                return serverFavorites(null).size() == 3;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The three must mix sale and full-price products, or the sale page check could not tell
        // the pages apart.
        assertFalse(onSale.isEmpty());
        assertTrue(onSale.size() < 3);

        home.findViewById(R.id.bottom_bar_favorites).performClick();
        RecyclerView all = gridOf(home, FavoritesProductsFragment.class);
        settle(() -> all.getChildCount() == 3);
        // Cell order is not asserted, so both sides are sorted before they are compared.
        assertEquals(faved.stream().sorted().collect(Collectors.toList()), names(all).stream().sorted().collect(Collectors.toList()));

        TabLayout tabs = home.findViewById(R.id.navTabs);
        // Tab 1 is the on-sale page and tab 0 the all page.
        tabs.getTabAt(1).select();
        RecyclerView sale = gridOf(home, FavoritesSaleProductsFragment.class);
        settle(() -> sale.getChildCount() == onSale.size());
        assertEquals(onSale.stream().sorted().collect(Collectors.toList()), names(sale).stream().sorted().collect(Collectors.toList()));

        // Unfavouriting in the All page, then pulling to refresh, takes the product out.
        tabs.getTabAt(0).select();
        // The name is read before the heart is tapped, while the cell still shows that product.
        String removed = names(all).get(0);
        all.getChildAt(0).findViewById(R.id.favoriteHeart).performClick();
        Backend.await(() -> {
            try {
                return serverFavorites(null).size() == 2;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // setRefreshing does not call the refresh listener, so the private mListener field is read
        // by reflection and called as a pull gesture would.
        SwipeRefreshLayout pull = (SwipeRefreshLayout) all.getParent();
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        // After the refresh, the page must drop to two cells, without the unfavourited product.
        settle(() -> all.getChildCount() == 2);
        assertFalse(names(all).contains(removed));
    }

    @Test
    public void listsAreCreatedFilledMovedRenamedDeletedAndSurviveARestart() throws Exception {
        HomeActivity home = signedInHome("lists@example.com");
        // The products come from the pager list with duplicates removed, so indexes 0, 1 and 2 are
        // different products.
        List<Product> products = gridProducts(home, "dress");

        // A new list made from "add to list" holds the product, on the server and in the cache.
        Product first = createListAndAdd(products.get(0), null, "Summer");
        // The list's id is known only from the cache, and the product returned by the screen must
        // carry that same id.
        String summer = roomListId("Summer");
        assertEquals(summer, first.getFavoriteListId());
        Backend.await(() -> {
            try {
                return serverFavorites(summer).contains(first.getId());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // Moved into a second list, it leaves the first.
        Product moved = createListAndAdd(first, summer, "Winter");
        // Summer is passed as the source list, so the move must leave it empty. That is checked
        // once, after Winter is seen holding the product.
        String winter = roomListId("Winter");
        Backend.await(() -> {
            try {
                return serverFavorites(winter).contains(moved.getId());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(serverFavorites(summer).isEmpty());

        // Another product goes into an existing list picked from the shown lists.
        ActivityController<AddToListActivity> pick = addToList(products.get(1), null);
        ListView shown = pick.get().findViewById(R.id.favoriteListView);
        Backend.await(() -> titles(shown).contains("Winter"));
        // The row is tapped by its index among the titles the adapter shows.
        shown.performItemClick(null, titles(shown).indexOf("Winter"), 0);
        closed(pick);
        // Winter now holds the moved product and products[1].
        Backend.await(() -> {
            try {
                return serverFavorites(winter).size() == 2;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // Rename, then delete, through the list dialog.
        FavoriteListCreateEditDialogFragment rename = listDialog(home, false, "Winter");
        ((EditText) rename.getView().findViewById(R.id.listNameText)).setText("Autumn");
        rename.getView().findViewById(R.id.saveBtn).performClick();
        Backend.await(() -> roomLists().contains("Autumn"));
        // Renaming keeps the cached id: Autumn has Winter's id.
        assertEquals(winter, roomListId("Autumn"));

        FavoriteListCreateEditDialogFragment delete = listDialog(home, false, "Summer");
        delete.getView().findViewById(R.id.deleteBtn).performClick();
        // The delete confirmation is shown through the dialog's own child fragment manager, not
        // the activity's.
        confirm(delete.getChildFragmentManager());
        Backend.await(() -> !roomLists().contains("Summer"));

        // After a restart the lists come back from the cache, their products from the server.
        Robolectric.buildActivity(HomeActivity.class).setup();
        ListView lists = addToList(products.get(2), null).get().findViewById(R.id.favoriteListView);
        Backend.await(() -> titles(lists).contains("Autumn"));
        assertFalse(titles(lists).contains("Summer"));
        assertFalse(titles(lists).contains("Winter"));
        // On the server, the renamed list still holds both products under its unchanged id.
        assertEquals(2, serverFavorites(winter).size());
    }

    @Test
    public void theStartSyncCountsAListsProductsAndDeletingTheListUnfavouritesThem() throws Exception {
        List<Product> products = gridProducts(signedInHome("sync@example.com"), "dress");
        // Trip holds two products, and the server confirms both before the restart.
        String trip = listOf("Trip", products.subList(0, 2));

        // The next start's sync pass brings the list's count to its row.
        syncsEnded();
        // syncsEnded is called on each side of the new start, so the tab is read only after the
        // start's own sync pass.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        syncsEnded();
        again.findViewById(R.id.bottom_bar_favorites).performClick();
        FavoritesListsTabFragment tab = new FavoritesListsTabFragment();
        again.switchFragment(tab, false, R.id.content_frame, false);
        settle(() -> tab.getView() != null && ((RecyclerView) tab.getView().findViewById(R.id.favoriteListView)).getChildCount() > 0);
        RecyclerView lists = tab.getView().findViewById(R.id.favoriteListView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < lists.getChildCount(); i++) {
            // Each row is rendered as "title: count", for example "Trip: 2 products". The whole
            // list goes into the failure message.
            rows.add(((TextView) lists.getChildAt(i).findViewById(R.id.title)).getText() + ": " + ((TextView) lists.getChildAt(i).findViewById(R.id.count)).getText());
        }
        assertTrue(rows.toString(), rows.contains("Trip: 2 products"));

        // Deleting the list unfavourites its products on the server.
        Intent edit = new Intent().putExtra("list_id", trip).putExtra("listName", "Trip");
        FavoriteCreateOrEditListActivity screen = Robolectric.buildActivity(FavoriteCreateOrEditListActivity.class, edit).setup().get();
        screen.onDeleteListClick();
        confirm(screen.getSupportFragmentManager());
        Backend.await(screen::isFinishing);
        // Neither product may remain among all of the user's favourites, not only inside the
        // deleted list.
        Backend.await(() -> {
            try {
                List<Long> left = serverFavorites(null);
                return !left.contains(products.get(0).getId()) && !left.contains(products.get(1).getId());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void blankAndReservedListNamesAreRefused() {
        HomeActivity home = signedInHome("names@example.com");
        // Counted first, so the later check allows for lists that are already cached.
        int before = roomLists().size();
        FavoriteListCreateEditDialogFragment create = listDialog(home, true, null);
        // Saving with the field untouched must give the required-name error.
        create.getView().findViewById(R.id.saveBtn).performClick();
        TextInputLayout field = create.getView().findViewById(R.id.listName);
        assertEquals("Name is required", String.valueOf(field.getError()));
        ((EditText) create.getView().findViewById(R.id.listNameText)).setText("things i like");
        create.getView().findViewById(R.id.saveBtn).performClick();
        assertTrue(String.valueOf(field.getError()).startsWith("That name is reserved"));
        // The dialog stays added after a refused name, so the same field can be corrected and
        // saved.
        assertTrue(create.isAdded());

        ((EditText) create.getView().findViewById(R.id.listNameText)).setText("Holiday");
        create.getView().findViewById(R.id.saveBtn).performClick();
        Backend.await(() -> roomLists().contains("Holiday"));
        // Exactly one list was added across three saves, so the refused saves wrote nothing.
        assertEquals(before + 1, roomLists().size());

        // The create-or-edit screen refuses a blank name in the same way.
        Intent intent = new Intent().putExtra("isCreate", true);
        FavoriteCreateOrEditListActivity screen = Robolectric.buildActivity(FavoriteCreateOrEditListActivity.class, intent).setup().get();
        EditText name = screen.findViewById(R.id.edt_list_name);
        // A name of only spaces is refused like an empty one.
        name.setText("   ");
        screen.onButtonClick();
        assertEquals("Enter a name", String.valueOf(name.getError()));
        assertFalse(screen.isFinishing());
        name.setText("Picnic");
        screen.onButtonClick();
        Backend.await(screen::isFinishing);
        // The finished screen returns the name in its result and also caches the list.
        assertEquals("Picnic", shadowOf(screen).getResultIntent().getStringExtra("listName"));
        assertTrue(roomLists().contains("Picnic"));
    }

    @Test
    public void theListsTabOpensAListAndItsRefineNarrowsItByBrand() throws Exception {
        HomeActivity home = signedInHome("refine@example.com");
        List<Product> products = gridProducts(home, "dress").subList(0, 6);
        // Six products from the search form the list. The brand check below needs more than one
        // brand among them, since the picked brand must count fewer than six.
        listOf("Party", products);

        FavoritesListItemsFragment items = openList(home, "Party");
        GridView cells = items.getView().findViewById(R.id.gridView);
        // The grid is an adapter-backed GridView, so counts come from its adapter, not from
        // laid-out children.
        settle(() -> cells.getAdapter().getCount() == 6);

        // A product of the list opens the detail pager at that product.
        Product third = (Product) cells.getAdapter().getItem(2);
        cells.performItemClick(null, 2, 0);
        // The pager is built from the intent that the list started through home.
        ProductViewPagerActivity pager = Robolectric.buildActivity(ProductViewPagerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(third.getBrand().getName(), pager.getSupportActionBar().getTitle().toString());
        // The pager opens at index 2 and takes that product's brand as its title.
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) pager.findViewById(R.id.viewPager)).getCurrentItem());

        // Refine opens the favourites filters; the brand panel counts the list's favourites.
        items.getView().findViewById(R.id.refineText).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // The intent marks the refine screen as filtering favourites.
        assertTrue(started.intent.getBooleanExtra("isFavorite", false));
        ActivityController<RefineActivity> refine = Robolectric.buildActivity(RefineActivity.class, started.intent).setup();
        ListView options = refine.get().findViewById(R.id.leftPanel).findViewById(R.id.listView);
        int brandOption = FilterOptionsFragment.filterOptionList.stream().map(o -> o.getFragmentTag()).collect(Collectors.toList()).indexOf("3");
        options.performItemClick(null, brandOption, 0);
        settle(() -> refine.get().findViewById(R.id.rightPanel).findViewById(R.id.listView) != null);
        ListView brands = refine.get().findViewById(R.id.rightPanel).findViewById(R.id.listView);
        settle(() -> brands.getAdapter() != null && brands.getAdapter().getCount() > 1);
        Map<Long, Integer> inList = new HashMap<>();
        // Builds the expected brand counts from the list's products; merge adds 1 for each
        // product, so two products of brand 8 give {8: 2}.
        for (Product p : products) inList.merge(p.getBrand().getId(), 1, Integer::sum);
        // Row 0 is skipped, and the first TYPE 0 row after it is the brand that gets picked.
        int row = 1;
        while (((Brand) brands.getAdapter().getItem(row)).TYPE != 0) row++;
        Brand brand = (Brand) brands.getAdapter().getItem(row);
        // Each brand is listed once, though the top brands and the full histogram both name it.
        List<Long> listed = new ArrayList<>();
        for (int i = 1; i < brands.getAdapter().getCount(); i++) { // after "All brands"
            Brand b = (Brand) brands.getAdapter().getItem(i);
            if (b.TYPE == 0) listed.add(b.getId());
        }
        // Same set of ids and same size, so no brand is missing, extra or listed twice.
        assertEquals(inList.keySet(), new java.util.HashSet<>(listed));
        assertEquals(inList.size(), listed.size());
        // The picked brand's count must equal how many of the six products have that brand.
        assertEquals((int) inList.get(brand.getId()), brand.getCount());
        assertTrue(brand.getCount() < 6);
        brands.performItemClick(null, row, 0);
        refine.get().findViewById(R.id.applyFilters).performClick();
        assertTrue(refine.get().isFinishing());

        // Applied, the list shows only that brand's favourites.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(refine.get()).getResultIntent());
        // Once applied, the grid holds exactly the picked brand's count of products.
        settle(() -> cells.getAdapter().getCount() == brand.getCount());
        for (int i = 0; i < cells.getAdapter().getCount(); i++) {
            assertEquals(brand.getId(), ((Product) cells.getAdapter().getItem(i)).getBrand().getId());
        }
    }

    @Test
    public void scrollingToTheEndOfAListOfMoreThanAPageAddsTheNextPageToTheFirst() throws Exception {
        HomeActivity home = signedInHome("pages@example.com");
        Map<String, String> params = new HashMap<>();
        // Forty products is more than one page of 36, so the list needs a second page.
        params.put("limit", "40");
        List<Product> products = Injector.Companion.get().getSSApiService()
                .getProducts(CoreUtils.locale.getHostName(), params).execute().body().getProducts();
        IFavoriteFacade favorites = (IFavoriteFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.NEW_FAVORITE_SERVICE, "FavoritesTest");
        favorites.createFavoriteList("Long");
        Backend.await(() -> roomLists().contains("Long"));
        String id = roomListId("Long");
        // Products are added through the facade rather than screens; each add completes
        // asynchronously, hence the wait for 40 on the server.
        for (Product product : products) favorites.addFavorite(id, product);
        Backend.await(() -> {
            try {
                return serverFavorites(id).size() == 40;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        GridView cells = openList(home, "Long").getView().findViewById(R.id.gridView);
        // The first page stops at 36 of the 40.
        settle(() -> cells.getAdapter().getCount() == 36);
        // Selecting the last loaded cell scrolls to the end. The wait ends as soon as the adapter
        // count moves away from 36.
        cells.setSelection(35);
        settle(() -> cells.getAdapter().getCount() != 36);
        List<Long> shown = new ArrayList<>();
        for (int i = 0; i < cells.getAdapter().getCount(); i++) shown.add(((Product) cells.getAdapter().getItem(i)).getId());
        // Sorted ids are compared with the server, so the second page must be appended without
        // dropping or repeating any product of the first.
        assertEquals(serverFavorites(id).stream().sorted().collect(Collectors.toList()), shown.stream().sorted().collect(Collectors.toList()));
    }

    @Test
    public void reopeningRefineKeepsOneCopyOfTheAppliedFilters() {
        ArrayList<String> applied = new ArrayList<>(java.util.Collections.singletonList("brand-1"));
        // Both statics are saved here and restored in finally, so other tests in the same JVM see
        // their old values.
        ArrayList<String> last = RefineActivity.lastSessionData, session = FilterOptionsFragment.sessionDataList;
        // One list object sits in both fields. Reopening must not copy the last session into
        // itself, which would give [brand-1, brand-1].
        RefineActivity.lastSessionData = applied;
        FilterOptionsFragment.sessionDataList = applied; // as left by apply
        try {
            Robolectric.buildActivity(RefineActivity.class, new Intent()).setup();
            assertEquals(java.util.Collections.singletonList("brand-1"), FilterOptionsFragment.sessionDataList);
        } finally {
            RefineActivity.lastSessionData = last;
            FilterOptionsFragment.sessionDataList = session;
        }
    }

    @Test
    public void confirmingTheRestoreOnBackPutsTheAppliedFiltersBackInTheQuery() {
        // The subscription records the replies in its responses list, which is counted at the end.
        Backend backend = Backend.subscribe();
        ArrayList<String> last = RefineActivity.lastSessionData, session = FilterOptionsFragment.sessionDataList;
        FilterOptionsFragment.sessionDataList = new ArrayList<>(); // as the list screen leaves it when it opens refine
        try {
            // Picks the first brand and applies it; the shared ProductQuery instance then holds
            // exactly one filter.
            ActivityController<RefineActivity> first = refineWithBrandPicked(1);
            first.get().findViewById(R.id.applyFilters).performClick();
            first.pause().stop().destroy();
            List<String> applied = new ArrayList<>(ProductQuery.getInstance().getFilter());
            assertEquals(1, applied.size());

            // Reopened, another brand is picked; back, and the restore confirmed, drops it.
            RefineActivity second = refineWithBrandPicked(2).get();
            // A pick changes the live query at once, giving two filters before anything is
            // applied.
            assertEquals(2, ProductQuery.getInstance().getFilter().size());
            second.onBackPressed();
            // Back shows a restore confirmation, and confirming it puts the query back to the one
            // applied filter.
            confirm(second.getSupportFragmentManager());
            Backend.await(second::isFinishing);
            assertEquals(applied, ProductQuery.getInstance().getFilter());
            // Each change of the query asks for its count (two picks; keyword, category and shipping put back): the replies come within this test.
            Backend.await(() -> backend.responses.stream().filter(ProductCountMetadata.class::isInstance).count() == 5);
        } finally {
            // The static session lists are restored even when an assertion fails.
            RefineActivity.lastSessionData = last;
            FilterOptionsFragment.sessionDataList = session;
        }
    }
}
