package com.ixletix.core.suggestion.model;

import com.ixletix.core.orm.Suggestion;

import java.util.ArrayList;
import java.util.List;

/**
 * Autocomplete entries for a typed term: recent searches first, then server suggestions. Entries
 * not stored as recent searches have no id, or -1 for the typed term itself.
 */
public class AutocompleteResponse {

    private List<Suggestion> suggestions;

    public List<Suggestion> getSuggestions() {
        return suggestions;
    }

    public void setSuggestions(List<Suggestion> suggestions) {
        this.suggestions = new ArrayList<>(suggestions);
    }

    /**
     * Appends the server's terms that are not already listed.
     */
    public void appendServerResults(List<String> terms) {
        for (String term : terms) {
            if (!contains(term)) {
                addNewSuggestion(term, null);
            }
        }
    }

    public void addNewSuggestion(String term, Long id) {
        if (suggestions == null) {
            suggestions = new ArrayList<>();
        }
        Suggestion suggestion = new Suggestion(term, null, null, 0);
        suggestion.setId(id);
        suggestions.add(suggestion);
    }

    private boolean contains(String term) {
        if (suggestions != null) {
            for (Suggestion suggestion : suggestions) {
                if (term.equalsIgnoreCase(suggestion.query)) {
                    return true;
                }
            }
        }
        return false;
    }
}
