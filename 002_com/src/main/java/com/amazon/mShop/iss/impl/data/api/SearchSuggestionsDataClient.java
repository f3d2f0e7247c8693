package com.amazon.mShop.iss.impl.data.api;

import com.amazon.searchapp.retailsearch.client.suggestions.Event;
import com.amazon.searchapp.retailsearch.model.SearchSuggestions;

/**
 * Asks the completion service for suggestions, and removes past searches from it.
 */
public interface SearchSuggestionsDataClient {

    /**
     * @return the service's suggestions, or null when the request failed
     */
    SearchSuggestions getSearchSuggestions(String clientID, String query, String searchAlias, Event event);

    /**
     * @return whether the service removed the past search
     */
    boolean deleteRecentSearch(String deleteUrl);
}
