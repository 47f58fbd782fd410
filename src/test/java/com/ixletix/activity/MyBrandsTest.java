/*
 * Drives the My Brands screen end to end under Robolectric against the test Backend. An anonymous
 * account is set up with a women's shopping profile, and home is built and paused. Then the brands
 * screen opens, its All Brands tab is compared with the catalogue fetched straight from the
 * request service, and one brand is checked. After the screen is closed and reopened, its My
 * Brands tab must list only that brand. The helpers find a tab's list through the fragment
 * manager, read its adapter's titles in order, and build the screen while giving the main looper
 * time to run posted work.
 */
package com.ixletix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ixletix.Backend;
import com.ixletix.R;
import com.ixletix.adapter.MyBrandsAllBrandsAdapter;
import com.ixletix.core.ApplicationObjectsCollectionPool;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.login.IAuthenticationFacade;
import com.ixletix.core.mybrands.IMyBrandsFacade;
import com.ixletix.core.mybrands.model.Brands;
import com.ixletix.core.mybrands.model.MyAllBrandsResponse;
import com.ixletix.core.request.authenticated.RetroMyBrandRequestBuilder;
import com.ixletix.core.util.SharedPreferenceHelper;
import com.ixletix.fragment.MyBrandsAllBrandsFragment;
import com.ixletix.fragment.MyBrandsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** My brands: the brands of the user's shopping profile, picked from the catalogue's. */
@RunWith(RobolectricTestRunner.class)
public class MyBrandsTest {
    /**
     * Passed as the requester name on every IOCContainer lookup in this class.
     */
    private static final String TAG = "MyBrandsTest";

    /** The screen's list on the given tab, once it has loaded. */
    private static RecyclerView list(MyBrandsActivity screen, Class<?> page) {
        // Takes the first attached fragment of the requested class and searches only its view, so
        // both tabs can use the same list id; get() throws if no such fragment is attached yet.
        View root = screen.getSupportFragmentManager().getFragments().stream().filter(page::isInstance)
                .findFirst().get().getView();
        return root.findViewById(R.id.listRecyclerView);
    }

    private static List<String> titles(RecyclerView list) {
        // The cast assumes both tabs back their list with this adapter. Titles are read by
        // position, so comparisons also check order.
        MyBrandsAllBrandsAdapter adapter = (MyBrandsAllBrandsAdapter) list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) out.add(adapter.getItem(i).title);
        return out;
    }

    private static ActivityController<MyBrandsActivity> open() {
        // setup() takes the activity through create, start and resume; the 100 ms idle then runs
        // main-looper work posted within that window.
        ActivityController<MyBrandsActivity> c = Robolectric.buildActivity(MyBrandsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return c;
    }

    @Test
    public void myBrandsListsTheCatalogueBrandsAndSavesThePickedOnes() throws Exception {
        // Clears the object pool so the account and profile below are built from scratch rather
        // than reused from an earlier test.
        ApplicationObjectsCollectionPool.clearInstance();
        Backend.start();
        // As onboarding does: an anonymous account with a women's shopping profile.
        IAuthenticationFacade auth = (IAuthenticationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, TAG);
        auth.createAnonymousAccount();
        Backend.await(() -> auth.getUserResponse() != null && auth.getUserResponse().user != null);
        IMyBrandsFacade facade = (IMyBrandsFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.MY_BRAND_SERVICE, TAG);
        // Each evaluation of the condition asks for the profiles again and idles the looper 50 ms,
        // until a non-zero sp_id is stored; 0 is the default passed to get, so it means no profile
        // id has been saved yet.
        facade.setShoppingProfileForCategoryID("women", null);
        Backend.await(() -> {
            facade.getShoppingProfiles();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return SharedPreferenceHelper.get("Shopping_Profile", "sp_id", 0) != 0;
        });
        // Home is built and idled so its start-up work runs, then paused because the brands screen
        // is about to come in front of it.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        home.pause();

        ActivityController<MyBrandsActivity> screen = open();
        MyBrandsActivity brands = screen.get();
        // With nothing picked yet, the My Brands tab is expected to show its empty-state view.
        Backend.await(() -> brands.findViewById(R.id.zeroProduct).isShown());
        ((TabLayout) brands.findViewById(R.id.navTabs)).getTabAt(1).select();
        // Tab 1 is the tab whose fragment is MyBrandsAllBrandsFragment; its fragment is looked up
        // only after the tab is selected.
        RecyclerView all = list(brands, MyBrandsAllBrandsFragment.class);
        Backend.await(() -> all.getAdapter().getItemCount() > 0);
        // The expected list comes from a synchronous execute() on the same service, independent of
        // the screen's own request.
        MyAllBrandsResponse catalogue = new RetroMyBrandRequestBuilder().getService().getAllMyBrands("women").execute().body();
        // Sorted without regard to case, so "adidas" comes before "Boss", although plain compareTo
        // puts 'B' (66) before 'a' (97).
        List<String> names = catalogue.getBrands().stream().map(Brands::getBrandName).sorted(String::compareToIgnoreCase).collect(Collectors.toList());
        assertEquals(names, titles(all));

        // Gives the list time to lay out and bind rows; findViewHolderForAdapterPosition returns
        // null for a position that has no bound holder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Position 1 is the second name in sorted order, so names.get(1) is the brand expected to
        // be picked.
        all.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.chkMark).performClick();
        // Checking a brand updates the My Brands tab in the same activity without reopening it.
        assertTrue(titles(list(brands, MyBrandsFragment.class)).contains(names.get(1)));
        brands.onBackPressed();
        // The screen is fully destroyed so the reopened one cannot reuse its in-memory list.
        screen.pause().stop().destroy();
        home.resume();

        // Back on the screen, My Brands lists what the server stored.
        home.pause();
        // A new activity instance, so its My Brands list has to be loaded again rather than kept
        // from the first screen.
        MyBrandsActivity again = open().get();
        RecyclerView mine = list(again, MyBrandsFragment.class);
        Backend.await(() -> mine.getAdapter().getItemCount() > 0);
        // Exactly one brand, the one checked, must come back.
        assertEquals(List.of(names.get(1)), titles(mine));
        assertFalse(again.findViewById(R.id.zeroProduct).isShown());
    }
}
