/*
 * Shows a four-tab browse screen for the department passed in the launching intent: Popular,
 * Categories, Brands and Stores. An action-bar search view changes its behavior with the selected
 * tab. On the Popular and Categories tabs, typed text goes to a suggestion service, and the reply
 * comes back through onCallResponse as a cursor-backed suggestion list. Submitting a query or
 * tapping a suggestion logs tracking events and opens the product grid. On the Brands and Stores
 * tabs, the fragment's own text listener takes over. The Categories fragment reports nested levels
 * through addToStack, and back presses pop those levels before the activity closes.
 */
package com.ixletix.activity;

import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.tabs.TabLayout;
import com.ixletix.R;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.model.Department;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.core.suggestion.ISuggestionFacade;
import com.ixletix.core.suggestion.model.SuggestionResponse;
import com.ixletix.fragment.BaseFragment;
import com.ixletix.fragment.BrowseBrandsListFragment;
import com.ixletix.fragment.BrowseCategoryFragment;
import com.ixletix.fragment.BrowsePopularDetailFragment;
import com.ixletix.fragment.BrowsePopularFragment;
import com.ixletix.fragment.BrowseStoresListFragment;
import com.ixletix.helper.BusProvider;
import com.ixletix.helper.OnStackChangedListener;
import com.ixletix.core.CoreUtils;
import com.ixletix.helper.IxleTixUtils;
import com.ixletix.core.util.Tracking;
import com.ixletix.model.SearchViewStateModel;
import com.ixletix.ui.productgrid.ProductGridActivity;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;

public class BrowseActivity extends BaseActivity implements OnStackChangedListener {

    /**
     * These fields are protected rather than private because the ButterKnife binding class in this
     * package assigns them directly.
     */
    @BindView(R.id.sliding_tabs)protected TabLayout mTabLayout;
    @BindView(R.id.toolbar)protected Toolbar mToolbar;
    @BindView(R.id.viewPager)protected ViewPager mViewPager;
    private Department department;
    private SearchView mSearchView;
    private int currentPos = -1;
    /**
     * Passed as the tag when the suggestion service is requested, and compared against in
     * onCallResponse so only replies to this activity's requests are handled.
     */
    public final String TAG = "BrowseActivity";
    private BrowseBrandsListFragment brandsFragment;
    private BrowseStoresListFragment storesFragment;
    boolean isMovedToCategories = false;
    /**
     * Read from the intent; when true, tab 0 uses BrowsePopularDetailFragment instead of
     * BrowsePopularFragment.
     */
    boolean isPopularCategory = false;
    /**
     * Points at the Categories fragment; onBackPressed forwards to it while that tab still has
     * nested levels.
     */
    private OnBackPressListener mBackPressListener;
    /**
     * Maps a tab index to how many nested levels it has pushed; SparseIntArray.get returns 0 for a
     * missing key, so a tab starts at depth 0.
     */
    private SparseIntArray tabStacks;

    /**
     * Latest reply stored by onCallResponse; suggestion click positions index into its list.
     */
    private SuggestionResponse suggestionResponse;
    private BaseFragment currentFragment;

    /**
     * Selected tab, updated in onPageSelected; the default 0 matches the first tab that
     * setupViewPagerCurrentTab shows.
     */
    private int currentIndex;

    public BrowseActivity(){

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_browse);

        // Binding must come before setSupportActionBar and setActionBarView, which use mToolbar.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        setActionBarView();
        // Created before the adapter builds its fragments, because addToStack writes into it.
        tabStacks = new SparseIntArray();

        isMovedToCategories = getIntent().getExtras().getBoolean("isMovedToCategories",false);
        // The launching intent must carry an "argumentBundle" containing the Department under
        // "department"; every fragment factory below passes that department on.
        Bundle bundle = getIntent().getExtras().getBundle("argumentBundle");
        department = (Department) bundle.get("department");

        isPopularCategory = getIntent().getExtras().getBoolean("isPopularCategory",false);
        // Clears the static map in BrowseCategoryFragment before a new category fragment is
        // created for this launch.
        BrowseCategoryFragment.map = null;
        // Constructing the adapter builds all four tab fragments at once through the factory
        // methods below.
        mViewPager.setAdapter(new BrowsePageAdapter(getSupportFragmentManager()));
        mViewPager.addOnPageChangeListener(onPageChangeListener);
        // With four tabs and a limit of two, selecting tab 1 or 2 keeps every page alive.
        mViewPager.setOffscreenPageLimit(2);
        setupViewPagerCurrentTab();
        setupTabLayout();
    }

    /**
     * Default search listener for the Popular and Categories tabs. Each keystroke requests
     * suggestions. A submit sends an analytics event, sets the shopping context, logs a user
     * search event and then opens the product grid.
     */
    final SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
            getSuggestions(newText);
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(final String query) {

            appContext.getTracker().send(new HitBuilders.EventBuilder()
                    .setCategory("Search")
                    .setAction("Shop Search Keyboard")
                    .setLabel("Search - " + query)
                    .build());

            CoreUtils.shoppingContext = "Browse";

            HashMap<String, String> detailEvent = new HashMap<>();
            detailEvent.put("type", "userSearch");
            detailEvent.put("fts", query);
            Tracking.logUserEvent("Search", null, detailEvent);

            callwithSearch(query);
            return true;
        }
    };

    final SearchView.OnSuggestionListener suggestionListener = new SearchView.OnSuggestionListener() {
        @Override
        public boolean onSuggestionSelect(int position) {
            return true;
        }

        // Returns false for a position outside the stored suggestion list so the SearchView falls
        // back to its own handling. The chosen text is trimmed for the logged event and the
        // search, but not for the analytics label.
        @Override
        public boolean onSuggestionClick(int position) {
            final ArrayList<String> suggestions = suggestionResponse.getSuggestions();
            if (suggestions != null && position >= 0 && position < suggestions.size() && suggestions.size() > 0) {
                appContext.getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Search")
                        .setAction("Shop Search Keyboard")
                        .setLabel("Search - " + suggestions.get(position))
                        .build());

                CoreUtils.shoppingContext = "Browse";

                HashMap<String, String> detailEvent = new HashMap<>();
                detailEvent.put("type", "autoSuggestTerm");
                detailEvent.put("fts", suggestions.get(position).trim());
                detailEvent.put("position", position + "");
                Tracking.logUserEvent("Search", null, detailEvent);

                callwithSearch(suggestions.get(position).trim());
                return true;
            }
            return false;
        }
    };

    /**
     * Clearing the query without submitting stops text typed under one tab from carrying over to
     * the next. Tabs 2 and 3 switch to the fragment's listener, but only if that fragment and its
     * listener exist; otherwise the previous listener stays. The suggestion list is reset to an
     * empty adapter. Every other tab restores this activity's listeners and uses a
     * department-specific hint.
     */
    private void updateSearchViewHint(int position){
        if(mSearchView != null){
            mSearchView.setQuery("",false);

            switch (position){
                case 2:
                    if(brandsFragment != null && brandsFragment.textListener != null)
                        mSearchView.setOnQueryTextListener(brandsFragment.textListener);
                    CursorAdapter brandSuggestionAdapter = getSuggestionCursorAdapter(new ArrayList<String>());
                    mSearchView.setSuggestionsAdapter(brandSuggestionAdapter);
                    brandSuggestionAdapter.notifyDataSetChanged();
                    mSearchView.setQueryHint(getString(R.string.txt_search));
                    break;
                case 3:
                    if(storesFragment != null && storesFragment.textListener != null)
                        mSearchView.setOnQueryTextListener(storesFragment.textListener);
                    CursorAdapter storeSuggestionAdapter = getSuggestionCursorAdapter(new ArrayList<String>());
                    mSearchView.setSuggestionsAdapter(storeSuggestionAdapter);
                    storeSuggestionAdapter.notifyDataSetChanged();
                    mSearchView.setQueryHint(getString(R.string.txt_search));
                    break;
                default:
                    mSearchView.setOnQueryTextListener(queryTextListener);
                    mSearchView.setOnSuggestionListener(suggestionListener);
                    if(department != null)
                        mSearchView.setQueryHint(getString(R.string.hint_search_all_product) + department.getTitle());
                    else
                        mSearchView.setQueryHint("Search ");
                    break;
            }
        }

    }

    private void setupViewPagerCurrentTab() {
        mViewPager.setCurrentItem(0);
    }

    private void setupTabLayout() {
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    /**
     * Each selection updates the search view for that tab and records the index used by back
     * handling and addToStack. It also logs the tab number as a string, for example "2" for
     * Brands.
     */
    final ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(final int pos) {
            updateSearchViewHint(pos);
            CoreUtils.shoppingContext = "Browse";
            currentIndex = pos;

            HashMap<String, String> detailEvent = new HashMap<>();
            detailEvent.put("type", "mobileApp.browseTabSelected");
            detailEvent.put("tab", "" + pos);
            Tracking.logUserEvent("Interaction", null, detailEvent);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private View searchView;
    private AutoCompleteTextView searchAutoComplete;

    private void setActionBarView() {
        // This inflated view is not attached anywhere in this method; it serves as the holder for
        // the auto-complete field that setSearchViewState shows or hides.
        searchView = LayoutInflater.from(this).inflate(R.layout.layout_actionbar_searchview, null);
        actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            // The navigation arrow calls the base class onBackPressed directly, so it leaves the
            // activity even when the Categories tab has nested levels.
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BrowseActivity.super.onBackPressed();
                }
            });
            // Looked up only when an action bar exists; otherwise it stays null and
            // setSearchViewState does nothing.
            searchAutoComplete = (AutoCompleteTextView)searchView.findViewById(R.id.searchView);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.app_landing, menu);

        final MenuItem searchItem = menu.findItem(R.id.action_search);
        // Expanded at once so the search field is always visible; collapsing it is intercepted
        // below.
        searchItem.expandActionView();
        mSearchView = (SearchView) searchItem.getActionView();
        mSearchView.setQueryHint(getString(R.string.hint_search_all_product) + department.getTitle());
        mSearchView.setOnQueryTextListener(queryTextListener);
        mSearchView.setOnSuggestionListener(suggestionListener);

        // A large maximum width lets the search view fill the toolbar.
        mSearchView.setMaxWidth(4000);
        // Clearing focus keeps the keyboard from opening as soon as the menu is built.
        mSearchView.clearFocus();
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // A collapse is treated as a back press; returning false keeps the item from
                // actually collapsing.
                onBackPressed();
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Like the navigation arrow, the home item skips this class's nested-level handling.
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CoreUtils.shoppingContext = "Browse";
        appContext.startSyncService();
        // Pairs with the unregistering in onPause, so bus events and service replies are received
        // only while the activity is in the foreground.
        BusProvider.getInstance().register(this);
        IOCContainer.getInstance().publisher.registerResponseSubscribe(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
        IOCContainer.getInstance().publisher.unregisterResponseSubscribe(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Bus event from Otto. The text is cleared before the hint is set so the hint is visible. Both
     * branches keep the title shown, and visibility is applied to the field and its container
     * together.
     */
    @Subscribe
    public void setSearchViewState(SearchViewStateModel stateModel){
        if(searchAutoComplete != null){
            searchAutoComplete.setText(null);
            searchAutoComplete.setHint(stateModel.queryHint);

            if(stateModel.visibility){
                searchAutoComplete.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.VISIBLE);
                actionBar.setDisplayShowTitleEnabled(true);
            }
            else{
                searchAutoComplete.setVisibility(View.GONE);
                searchView.setVisibility(View.GONE);
                actionBar.setDisplayShowTitleEnabled(true);
            }

            searchAutoComplete.clearFocus();
        }
    }

    @Override
    public void onCallResponse(Object object, String cMsg) {
        if (!cMsg.equals(TAG)) {
            return;
        }
        if (object instanceof SuggestionResponse){
            suggestionResponse = (SuggestionResponse)object;
            // An empty suggestion list replaces the previous adapter with an empty one, so the
            // shown rows always match the stored response.
            if(mSearchView != null){
                CursorAdapter mAdapter = getSuggestionCursorAdapter(suggestionResponse.getSuggestions());
                mSearchView.setSuggestionsAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The product grid is started with only the isSalesAlert flag, so the search text reaches it
     * through the ProductQuery singleton. The term is also sent to the suggestion service first.
     */
    private void callwithSearch(final String text) {
        addSuggestion(text);
        ProductQuery.getInstance().setTextSearch(text);
        Intent detailsIntent = new Intent(BrowseActivity.this, ProductGridActivity.class);
        detailsIntent.putExtra("isSalesAlert", true);
        startActivity(detailsIntent);
    }

    /**
     * Non-empty text asks for suggestions scoped to the department's category id; the reply
     * arrives later through onCallResponse under TAG. Empty text clears the shared search text
     * instead of making a request.
     */
    private void getSuggestions(final String text) {
        if(text.length() > 0)
            ((ISuggestionFacade)IOCContainer.getInstance().getObject(
                    IOCContainer.ObjectName.SUGGESTION_SERVICE, TAG)).fetchSuggestionList(department.getCategoryId(), text);
        else
            ProductQuery.getInstance().setTextSearch(null);
    }

    private void addSuggestion(final String text) {
        ((ISuggestionFacade)IOCContainer.getInstance().getObject(
                IOCContainer.ObjectName.SUGGESTION_SERVICE, TAG)).submitSuggestion(text);
    }

    /**
     * Both list fragments get the same arguments; isBrand chooses Brands (true) or Stores (false)
     * and is also passed to the fragment.
     */
    public Fragment getListFragment(boolean isBrand){
        Bundle bundle = new Bundle();
        bundle.putBoolean("isBrand", isBrand);
        bundle.putParcelable("department", department);

        if(isBrand){
            BrowseBrandsListFragment fragment = new BrowseBrandsListFragment();
            fragment.setArguments(bundle);
            return fragment;
        }
        else{
            BrowseStoresListFragment fragment = new BrowseStoresListFragment();
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    public Fragment getPopularFragment(){
        if(isPopularCategory){
            Bundle bundle = new Bundle();
            bundle.putParcelable("department", department);
            BrowsePopularDetailFragment fragment = new BrowsePopularDetailFragment();
            fragment.setArguments(bundle);
            return fragment;
        }
        else{
            Bundle bundle = new Bundle();
            bundle.putParcelable("department", department);
            BrowsePopularFragment fragment = new BrowsePopularFragment();
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    /**
     * Wires the back and stack listeners to the new instance; instantiateItem rewires them if the
     * pager returns a different, restored instance.
     */
    public Fragment getCategoryFragment(){
        Bundle bundle = new Bundle();
        bundle.putParcelable("department", department);
        BrowseCategoryFragment fragment = new BrowseCategoryFragment();
        mBackPressListener = fragment;
        fragment.setOnStackChangedListener(this);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * CursorAdapter needs an "_id" column, so each row is numbered by its position. For example,
     * ["shoes","shirts"] becomes rows (0,"shoes") and (1,"shirts"). An empty list gives an empty
     * cursor, which clears the shown suggestions. Flag 0 registers no content observer or
     * auto-requery.
     */
    private CursorAdapter getSuggestionCursorAdapter(final ArrayList<String> result) {
        final String[] columns = new String[]{"_id", "text"};
        final MatrixCursor cursor = new MatrixCursor(columns);
        int count = 0;
        for (final String item : result) {
            final String[] temp = new String[2];
            temp[0] = Integer.toString(count++);
            temp[1] = item;
            cursor.addRow(temp);
        }
        final String[] from = {"text"};
        final int[] to = {android.R.id.text1};
        final CursorAdapter adapter = new SimpleCursorAdapter(this,
                android.R.layout.simple_list_item_1, cursor, from, to, 0);
        return adapter;
    }

    @Override
    public void setSearchViewListener(SearchView.OnQueryTextListener textListener){
        if(mSearchView != null)
            mSearchView.setOnQueryTextListener(textListener);
    }

    private class BrowsePageAdapter extends FragmentPagerAdapter {

        /**
         * The array initializer runs before the constructor body, and its order fixes the tab
         * positions 0–3 that getPageTitle and updateSearchViewHint depend on.
         */
        private Fragment[] frags =
                { getPopularFragment(), getCategoryFragment(), getListFragment(true), getListFragment(false) };

        public BrowsePageAdapter(FragmentManager fm) {
            super(fm);

            // Kept so updateSearchViewHint can reach the list fragments' text listeners before
            // instantiateItem is called for them.
            brandsFragment = (BrowseBrandsListFragment)frags[2];
            storesFragment = (BrowseStoresListFragment)frags[3];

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
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter may hand back a fragment already held by the FragmentManager,
            // for example after recreation, instead of the one in frags. The activity's references
            // are therefore redirected to whichever instance is actually displayed.
            Object item = super.instantiateItem(container, position);
            if (position == 2 && item instanceof BrowseBrandsListFragment) {
                brandsFragment = (BrowseBrandsListFragment) item;
            } else if (position == 3 && item instanceof BrowseStoresListFragment) {
                storesFragment = (BrowseStoresListFragment) item;
            } else if (position == 1 && item instanceof BrowseCategoryFragment) {
                mBackPressListener = (BrowseCategoryFragment) item;
                ((BrowseCategoryFragment) item).setOnStackChangedListener(BrowseActivity.this);
            }
            return item;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            switch (position){
                case 0:
                    return getString(R.string.browse_popular_tab_title);
                case 1:
                    return getString(R.string.browse_categories_tab_title);
                case 2:
                    return getString(R.string.browse_brands_tab_title);
                case 3:
                    return getString(R.string.browse_stores_tab_title);
                default:
                    return getString(R.string.browse_categories_tab_title);
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Only the Categories tab uses nested levels. For example, after two addToStack calls its
        // depth is 2: the first back press lowers it to 1 and the fragment pops a level, and the
        // second lowers it to 0 and pops again. The third back press sets the shopping context and
        // leaves the activity.
        if(currentIndex == 1 && mBackPressListener != null){
            if(tabStacks.get(currentIndex) > 0){
                // For an existing key, SparseIntArray.append replaces the stored value, so this
                // stores the decremented depth.
                tabStacks.append(currentIndex,tabStacks.get(currentIndex) - 1);
                mBackPressListener.onBackKeyPressed();
            }
            else{
                CoreUtils.shoppingContext = "Personalization";
                super.onBackPressed();
            }
        }
        else{
            CoreUtils.shoppingContext = "Personalization";
            super.onBackPressed();
        }
    }

    @Override
    public void addToStack() {
        // Called by the Categories fragment when it pushes a level. The count is recorded against
        // the currently selected tab, and onBackPressed reads it only for tab 1.
        tabStacks.append(currentIndex,(tabStacks.get(currentIndex)+1));
    }

    /**
     * Implemented by BrowseCategoryFragment, which pops one of its own levels each time this is
     * called.
     */
    public interface OnBackPressListener{
        public void onBackKeyPressed();
    }

}
