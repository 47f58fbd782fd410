package com.ixletix.core.suggestion.model;

import com.ixletix.core.orm.Suggestion;

import java.util.ArrayList;
import java.util.List;

/**
 * Search terms suggested by the server for what was typed.
 */
public class SuggestionResponse {

    private ArrayList<String> suggestions;

    public ArrayList<String> getSuggestions() {
        return suggestions;
    }

    /**
     * Puts the given recent searches first, in order, dropping server suggestions equal to them.
     */
    public void prependHistory(List<Suggestion> history) {
        if (suggestions == null) {
            suggestions = new ArrayList<>();
        }
        List<String> queries = new ArrayList<>();
        for (Suggestion suggestion : history) {
            queries.add(suggestion.query);
        }
        suggestions.removeAll(queries);
        suggestions.addAll(0, queries);
    }
}
