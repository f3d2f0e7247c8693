/*
 * Sends each call through a new SearchSuggestionLoader: the chained setters set the request's
 * fields, then one request runs, so no loader state carries from one call to the next.
 */
package com.amazon.mShop.iss.impl.data;

import com.amazon.mShop.iss.impl.data.api.SearchSuggestionsDataClient;
import com.amazon.searchapp.retailsearch.client.suggestions.Event;
import com.amazon.searchapp.retailsearch.model.SearchSuggestions;

/**
 * Sends each request through a new {@link SearchSuggestionLoader}.
 */
public class SearchSuggestionsDataClientImpl implements SearchSuggestionsDataClient {

    @Override
    public SearchSuggestions getSearchSuggestions(String clientID, String query, String searchAlias, Event event) {
        // A null from the loader is returned as it is, which callers read as a failed request.
        return new SearchSuggestionLoader()
                .setClientID(clientID)
                .setQuery(query)
                .setSearchAlias(searchAlias)
                .setEvent(event)
                .getSearchSuggestions();
    }

    /**
     * A failed request counts as not removed.
     */
    @Override
    public boolean deleteRecentSearch(String deleteUrl) {
        // Only a null reply counts as a failure; any non-null reply counts as removed, whatever it
        // says.
        return new SearchSuggestionLoader().setDeleteUrl(deleteUrl).deleteRecentSearchSuggestions() != null;
    }
}
