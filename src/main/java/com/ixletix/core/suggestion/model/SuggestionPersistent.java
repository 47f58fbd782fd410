/*
 * Keeps past searches in a local table, matched by query text, and caps the table at 150 rows when
 * inserting. A timestamp on each row drives both recency ordering and eviction of the oldest row.
 */
package com.ixletix.core.suggestion.model;

import android.util.Log;

import com.ixletix.core.orm.Suggestion;

import java.util.List;

public class SuggestionPersistent {

    private static final String TAG = "SuggestionPersistent";
    /**
     * Row count at which inserts stop adding rows and start overwriting the oldest one.
     */
    private static final long ROW_THRESHOLD = 150;

    public List<Suggestion> fetchSuggestions(String query) {
        // Substring match. Single and double quotes are stripped from the input before it is
        // embedded in the SQL, so "kid's" matches rows containing "kids". Results come back in no
        // set order.
        return Suggestion.findWithQuery(Suggestion.class,"SELECT * FROM Suggestion WHERE query like '%" + query.replace("'", "").replace("\"", "") + "%'");
    }

    public void insertSearchResult(Suggestion suggestion) {
        long currentRowCount = Suggestion.count(Suggestion.class, null, null);

        if (currentRowCount < ROW_THRESHOLD) {
            Log.d(TAG, "insertSearchResult: Adding [" + suggestion.query + "]");
            suggestion.timestamp = System.currentTimeMillis();
            suggestion.save();
        } else {
            Log.d(TAG, "insertSearchResult: Replacing oldest row with [" + suggestion.query + "]");
            // Eviction reuses the row with the smallest timestamp and overwrites its fields, so
            // this branch never raises the row count.
            List<Suggestion> suggestions = Suggestion.findWithQuery(Suggestion.class, "SELECT * FROM Suggestion ORDER BY timestamp ASC LIMIT 1");
            if (suggestions.size() == 1) {
                Suggestion oldSuggestion = suggestions.get(0);
                Log.d(TAG, "insertSearchResult: Replacing [" + oldSuggestion.query + "] with [" + suggestion.query + "]");
                oldSuggestion.query = suggestion.query;
                oldSuggestion.productQueryJson = suggestion.productQueryJson;
                oldSuggestion.thumbnailUrl = suggestion.thumbnailUrl;
                oldSuggestion.timestamp = System.currentTimeMillis();
                oldSuggestion.save();
            }
        }
    }

    public boolean  findSearchResult(Suggestion suggestion) {
        // Exact match with the query bound as a parameter, unlike the LIKE search above.
        List<Suggestion> suggestions = Suggestion.findWithQuery(Suggestion.class, "SELECT * FROM Suggestion WHERE query=?", suggestion.query);
        return (suggestions != null && suggestions.size() > 0);
    }

    public void updateSearchResult(Suggestion suggestion) {
        List<Suggestion> suggestions = Suggestion.findWithQuery(Suggestion.class, "SELECT * FROM Suggestion WHERE query=?", suggestion.query);
        if (suggestions.size() > 0) {
            Log.d(TAG, "updateSearchResult: Updating [" + suggestion.query + "]");
            Suggestion oldSuggestion = suggestions.get(0);
            // The query text stays as it is because it is the match key; only the payload and
            // timestamp change, which moves this row to the front of recent searches.
            oldSuggestion.productQueryJson = suggestion.productQueryJson;
            oldSuggestion.thumbnailUrl = suggestion.thumbnailUrl;
            oldSuggestion.timestamp = System.currentTimeMillis();
            oldSuggestion.save();
        }
    }

    public List<Suggestion> getRecentSearchResults() {
        return Suggestion.findWithQuery(Suggestion.class, "SELECT * FROM Suggestion ORDER BY timestamp DESC LIMIT 10");
    }

    public void clearRecentSearches() {
        // Removes every stored search, not just the ten that getRecentSearchResults returns.
        Suggestion.deleteAll(Suggestion.class);
    }
}
