package com.amazon.searchapp.retailsearch.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The completion service's answer: the suggestions for a prefix, in order.
 */
public class SearchSuggestions {
    private String responseId;
    private List<Suggestion> suggestions = new ArrayList<>();

    public String getResponseId() {
        return responseId;
    }

    public List<Suggestion> getSuggestions() {
        return suggestions;
    }
}
