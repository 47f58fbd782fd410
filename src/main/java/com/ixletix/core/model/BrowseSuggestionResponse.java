/*
 * Holds a list of browse suggestions behind a getter and setter; the list stays null until set.
 */
package com.ixletix.core.model;

import java.util.ArrayList;

public class BrowseSuggestionResponse {
    private ArrayList<BrowseSuggestion> suggestions;

    public ArrayList<BrowseSuggestion> getSuggestions() {
        return suggestions;
    }

    public void setSuggestions(ArrayList<BrowseSuggestion> suggestions) {
        this.suggestions = suggestions;
    }
}
