/*
 * Provides search assistance by combining a remote suggestion service with a local search history
 * held by SuggestionPersistent. Network lookups run as enqueued Retrofit calls whose callbacks
 * feed onValidResponse or onError. History-only reads run synchronously on the caller's thread.
 * Either way, results reach the injected ResponsePublisher tagged with the field set by setTag.
 * storeSearchResult and clearRecentSearches only change history and publish nothing.
 */
package com.ixletix.core.suggestion;

import android.text.TextUtils;
import android.util.Log;

import com.ixletix.core.CallbackWrapper;
import com.ixletix.core.CoreUtils;
import com.ixletix.core.IResponseSubscribe;
import com.ixletix.core.ResponsePublisher;
import com.ixletix.core.model.TrendingContentResponse;
import com.ixletix.core.orm.Suggestion;
import com.ixletix.core.request.authenticated.RetroSuggestionRequestBuilder;
import com.ixletix.core.request.authenticated.RetroTrendingContentRequestBuilder;
import com.ixletix.core.suggestion.model.AutocompleteResponse;
import com.ixletix.core.suggestion.model.SuggestionPersistent;
import com.ixletix.core.suggestion.model.SuggestionResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class SuggestionFacade implements ISuggestionFacade, IResponseSubscribe {

    private String TAG;
    private final ResponsePublisher responsePublisher;
    /**
     * Local history store, read by the autocomplete and recent-search calls and written by
     * storeSearchResult.
     */
    private final SuggestionPersistent persistent;

    public SuggestionFacade(SuggestionPersistent persistent, ResponsePublisher responseObserver) {
        this.responsePublisher = responseObserver;
        this.persistent = persistent;
    }

    @Override
    public void fetchSuggestionList(String category, final String q) {
        // q must not be null; an empty query returns without publishing anything, so callers get
        // no result for it.
        if (q.length() == 0) {
            return;
        }

        final List<Suggestion> suggest = new ArrayList<>();

        Map<String, String> queryMap = new HashMap<String, String>();
        // The category is sent only when non-null and non-empty, while the term is always sent.
        if (category != null && !category.equals("")) {
            queryMap.put("cat", category);
        }
        queryMap.put("term", q);

        RetroSuggestionRequestBuilder requestBuilder = new RetroSuggestionRequestBuilder();
        Call<SuggestionResponse> retroCall = requestBuilder.getService().getSuggestion(CoreUtils.locale.getHostName(),queryMap);

        retroCall.enqueue(new CallbackWrapper<SuggestionResponse>() {
            @Override
            public void onSuccessfulResponse(SuggestionResponse response) {
                // Prepend up to two history results
                if (suggest.size() > 0 && response != null) {
                    int numHistorySuggestions = Math.min(2, suggest.size());
                    List<Suggestion> historySuggestions = suggest.subList(0, numHistorySuggestions);
                    response.prependHistory(historySuggestions);
                }
                // A null body is still passed on, so subscribers may receive null here.
                onValidResponse(response, TAG);
            }

            @Override
            public void onErrorResponse(Throwable error, String errorMessage, String errorName) {
                onError(error, errorMessage, errorName);
            }
        });
    }

    @Override
    public void fetchAutocompleteList(String category, final String q) {
        if (q.length() == 0) {
            return;
        }

        // History is matched by substring before any network call, and this list is captured by
        // the callback below for merging.
        final List<Suggestion> suggestionList = persistent.fetchSuggestions(q);

        // Single-character queries never reach the network: every local match is published at
        // once, with no cap, on the calling thread.
        if (q.length() < 2) {
            AutocompleteResponse response = new AutocompleteResponse();
            response.setSuggestions(suggestionList);
            onValidResponse(response, TAG);
        } else {
            // Construct query parameters
            Map<String, String> queryMap = new HashMap<>();
            queryMap.put("term", q);
            if(!TextUtils.isEmpty(category)) {
                queryMap.put("cat", category);
            }

            // Launch service call
            RetroSuggestionRequestBuilder requestBuilder = new RetroSuggestionRequestBuilder();
            Call<SuggestionResponse> retroCall = requestBuilder.getService().getSuggestion(CoreUtils.locale.getHostName(),queryMap);

            retroCall.enqueue(new CallbackWrapper<SuggestionResponse>() {
                @Override
                public void onSuccessfulResponse(SuggestionResponse response) {
                    // Start with up to two history results
                    AutocompleteResponse autocompleteResponse = new AutocompleteResponse();

                    // Example: 5 local matches and 7 server terms give 2 history entries followed
                    // by 4 server entries, 6 in total; with no local matches only server terms
                    // appear.
                    if (suggestionList.size() > 0) {
                        int numHistorySuggestions = Math.min(2, suggestionList.size());
                        List<Suggestion> historySuggestions = suggestionList.subList(0, numHistorySuggestions);
                        autocompleteResponse.setSuggestions(historySuggestions);
                    }

                    // Now append up to four results from the server
                    if (response != null) {
                        // Assumes getSuggestions() is non-null whenever the body is present.
                        int numServerSuggestions = Math.min(4, response.getSuggestions().size());
                        List<String> serverSuggestions = response.getSuggestions().subList(0, numServerSuggestions);
                        autocompleteResponse.appendServerResults(serverSuggestions);
                    }
                    // Published even when the body is null, holding only the history entries in
                    // that case.
                    onValidResponse(autocompleteResponse, TAG);
                }
                @Override
                public void onErrorResponse(Throwable error, String errorMessage, String errorName) {
                    onError(error, errorMessage, errorName);
                }
            });
        }
    }

    @Override
    public void submitSuggestion(String suggestion) {

    }

    @Override
    public void getRecentSearches() {
        AutocompleteResponse response = new AutocompleteResponse();

        // At most 10 entries, newest first, as ordered by getRecentSearchResults.
        List<Suggestion> historySuggestions = persistent.getRecentSearchResults();
        if (historySuggestions != null && historySuggestions.size() > 0) {
            response.setSuggestions(historySuggestions);
        }
        // Published even with no history, as an AutocompleteResponse whose suggestions were never
        // set.
        onValidResponse(response,TAG);
    }

    @Override
    public void clearRecentSearches() {
        persistent.clearRecentSearches();
    }

    @Override
    public void storeSearchResult(Suggestion suggestion) {
        // Upsert keyed on the exact query text: a new query goes through insertSearchResult, which
        // enforces the row cap, while a known one only refreshes its details and timestamp.
        if (!persistent.findSearchResult(suggestion)) {
            Log.d(TAG, "storeSearchResult: Not found [" + suggestion.query + "]");
            persistent.insertSearchResult(suggestion);
        } else {
            Log.d(TAG, "storeSearchResult: Found [" + suggestion.query + "]");
            persistent.updateSearchResult(suggestion);
        }
    }

    @Override
    public void getTrendingContent() {
        RetroTrendingContentRequestBuilder requestBuilder = new RetroTrendingContentRequestBuilder();
        // Trending content takes no locale, host or query parameters, unlike the suggestion calls.
        Call<TrendingContentResponse> retroCall = requestBuilder.getService().getTrendingContent();

        retroCall.enqueue(new CallbackWrapper<TrendingContentResponse>() {
            @Override
            public void onSuccessfulResponse(TrendingContentResponse response) {
                onValidResponse(response, TAG);
            }

            @Override
            public void onErrorResponse(Throwable error, String errorMessage, String errorName) {
                onError(error, errorMessage, errorName);
            }
        });
    }

    @Override
    public void onValidResponse(Object response, String TAG) {
        // The TAG argument is ignored in favour of the field, so every result carries the tag
        // current at publish time.
        this.responsePublisher.onCallResponse(response, this.TAG);
    }

    @Override
    public void onError(Throwable error, String errorMessage, String errorName) {
        this.responsePublisher.onErrorResponse(error, errorMessage, errorName);
    }

    @Override
    public void setTag(String tag) {
        TAG = tag;
    }
}
