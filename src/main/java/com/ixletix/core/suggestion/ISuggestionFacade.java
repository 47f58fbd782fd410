/*
 * Contract for search assistance: server and local-history suggestions, trending content, and the
 * local record of past searches.
 */
package com.ixletix.core.suggestion;

import com.ixletix.core.IBaseFacade;
import com.ixletix.core.orm.Suggestion;

public interface ISuggestionFacade extends IBaseFacade {
    void fetchSuggestionList(String category, String q);
    void fetchAutocompleteList(String category, String q);
    void getRecentSearches();
    void clearRecentSearches();
    void storeSearchResult(Suggestion suggestion);
    void getTrendingContent();
    void submitSuggestion(String suggestion);
}
