/*
 * The search view passes every keystroke to getSuggestions. That method asks the suggestion facade
 * for autocomplete results, or for recent searches when the text is empty. Results arrive later
 * through the IOCContainer publisher in onCallResponse, which keeps only AutocompleteResponse
 * objects tagged with this screen's TAG and loads them into the adapter. A submitted query or a
 * tapped row is logged, stored as a recent search stamped with the current time, and passed to
 * HomeActivity.openSearchResults. The subscription lasts from onResume to onPause, and onResume
 * fetches again for the last term.
 */
package com.ixletix.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletix.R;
import com.ixletix.adapter.SearchResultRecyclerAdapter;
import com.ixletix.core.CoreUtils;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.orm.Suggestion;
import com.ixletix.core.suggestion.ISuggestionFacade;
import com.ixletix.core.suggestion.model.AutocompleteResponse;
import com.ixletix.core.util.SharedPreferenceHelper;
import com.ixletix.core.util.Tracking;

import java.util.ArrayList;
import java.util.HashMap;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * The search screen HomeActivity opens from its search button ("start_point" is the button centre
 * the screen is revealed from). An empty field lists the recent searches, typing lists
 * suggestions, and a chosen or submitted term is stored as a recent search and opens the grid.
 */
public class SearchActivity extends BaseActivity {
    /**
     * Sent as the tag with every facade call and checked in onCallResponse, so this screen shows
     * only responses it asked for.
     */
    private static final String TAG = "SearchActivity";

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.recentSearchHeader) LinearLayout recentSearchHeader;
    @BindView(R.id.clearRecentText) TextView clearRecentText;

    private SearchResultRecyclerAdapter searchResultRecyclerAdapter;
    private SearchView searchView;
    /**
     * Starts empty, so the first onResume lists recent searches. getSuggestions keeps it in step
     * with the search text.
     */
    private String currentTerm = "";
    /**
     * Category sent with each autocomplete request and to the results grid. It is read once in
     * onCreate and is "women" when the profile holds no value.
     */
    private String currentCat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        enableActionBarasUpIndicator(true);
        currentCat = SharedPreferenceHelper.get("Shopping_Profile", "sp_category_id", "women");

        searchResultRecyclerAdapter = new SearchResultRecyclerAdapter(this, new ArrayList<>());
        searchResultRecyclerAdapter.setSearchResultListener(searchResultListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(searchResultRecyclerAdapter);

        // Clears the stored recent searches and empties the list at once, without waiting for a
        // response.
        clearRecentText.setOnClickListener(v -> {
            ((ISuggestionFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.SUGGESTION_SERVICE, TAG)).clearRecentSearches();
            searchResultRecyclerAdapter.updateSearchResultItems(new ArrayList<>());
        });

        final int[] startPoint = getIntent().getIntArrayExtra("start_point");
        // The reveal runs only on a fresh start that has a start point, not after a restore. post
        // waits until root has been laid out, so its size is known. The end radius is the
        // diagonal: for 1080 by 1920 that is about 2203, which reaches every corner from any start
        // point.
        if (startPoint != null && savedInstanceState == null) {
            final View root = findViewById(android.R.id.content);
            root.post(() -> ViewAnimationUtils.createCircularReveal(root, startPoint[0], startPoint[1], 0,
                (float) Math.hypot(root.getWidth(), root.getHeight())).start());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so a paused screen gets no responses. The fetch
        // that follows refreshes the list for the term that was showing.
        IOCContainer.getInstance().publisher.registerResponseSubscribe(this);
        getSuggestions(currentTerm);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IOCContainer.getInstance().publisher.unregisterResponseSubscribe(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_landing, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // Expanded at once, so the screen opens with the search field active.
        searchItem.expandActionView();
        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getString(R.string.txt_search_home));
        // Without this the search view would not stretch across the whole toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                HashMap<String, String> props = new HashMap<>();
                props.put("type", "userSearch");
                props.put("fts", query);
                props.put("originTab", CoreUtils.shoppingContext);
                Tracking.logUserEvent("Search", null, props);
                // A typed query has no thumbnail or product query. Its timestamp of 0 is replaced
                // with the current time in executeSearch.
                executeSearch(new Suggestion(query, null, null, 0));
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                getSuggestions(query);
                return true;
            }
        });
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            // Collapsing the search field closes the whole screen. Returning false refuses the
            // collapse itself while the activity finishes.
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                finish();
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCallResponse(Object response, String tag) {
        // The publisher is shared by every subscriber, so responses with another tag or another
        // type are ignored here.
        if (!TAG.equals(tag) || !(response instanceof AutocompleteResponse)) {
            return;
        }
        AutocompleteResponse autocompleteResponse = (AutocompleteResponse) response;
        // A response with no suggestions clears the list, so rows for an older term do not stay on
        // screen.
        if (autocompleteResponse.getSuggestions() == null) {
            searchResultRecyclerAdapter.updateSearchResultItems(new ArrayList<>());
            return;
        }
        HomeActivity.addTypedTerm(autocompleteResponse, currentTerm);
        searchResultRecyclerAdapter.updateSearchResultItems(autocompleteResponse.getSuggestions());
    }

    private void getSuggestions(String newText) {
        // The term is recorded first, so getCurrentTerm and onCallResponse use the latest text.
        // The recent-search header is visible only while the list shows recent searches.
        currentTerm = newText;
        ISuggestionFacade suggestionFacade = (ISuggestionFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.SUGGESTION_SERVICE, TAG);
        if (!TextUtils.isEmpty(newText)) {
            recentSearchHeader.setVisibility(View.GONE);
            suggestionFacade.fetchAutocompleteList(currentCat, newText);
        } else {
            recentSearchHeader.setVisibility(View.VISIBLE);
            suggestionFacade.getRecentSearches();
        }
    }

    private final SearchResultRecyclerAdapter.SearchResultListener searchResultListener = new SearchResultRecyclerAdapter.SearchResultListener() {
        @Override
        public void searchClick(Suggestion item, boolean isRecent) {
            HashMap<String, String> props = new HashMap<>();
            // isRecent tells the logged event whether the tapped row came from the recent list or
            // from autocomplete.
            props.put("type", isRecent ? "recentSearch" : "autoSuggestTerm");
            props.put("fts", item.query);
            props.put("originTab", CoreUtils.shoppingContext);
            Tracking.logUserEvent("Search", null, props);
            executeSearch(item);
        }

        @Override
        public void partialComplete(String query) {
            // searchView is assigned only when the options menu is built, so a call before then
            // does nothing.
            if (searchView != null) {
                // Puts the row's text into the field without submitting it. SearchView then calls
                // onQueryTextChange, which fetches suggestions for the new text.
                searchView.setQuery(query, false);
            }
        }

        @Override
        public String getCurrentTerm() {
            return currentTerm;
        }
    };

    /**
     * Stores the term as a recent search, then opens the grid as HomeActivity does.
     */
    private void executeSearch(Suggestion item) {
        ((ISuggestionFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.SUGGESTION_SERVICE, TAG)).storeSearchResult(
            new Suggestion(item.query, item.thumbnailUrl, item.productQueryJson, System.currentTimeMillis()));
        // The grid gets the original item, not the time-stamped copy stored above.
        HomeActivity.openSearchResults(this, item, currentCat);
    }
}
