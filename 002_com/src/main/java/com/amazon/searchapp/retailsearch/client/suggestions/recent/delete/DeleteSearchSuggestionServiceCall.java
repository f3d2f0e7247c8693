/*
 * A DELETE request that parses any answer as SearchSuggestions and tells its listener of failures;
 * an empty answer makes execute return null.
 */
package com.amazon.searchapp.retailsearch.client.suggestions.recent.delete;

import com.amazon.searchapp.retailsearch.client.suggestions.AbstractSearchSuggestionsListener;
import com.amazon.searchapp.retailsearch.client.web.AbstractServiceCall;
import com.amazon.searchapp.retailsearch.client.web.CollectionMap;
import com.amazon.searchapp.retailsearch.client.web.jnet.NetWebClient;
import com.amazon.searchapp.retailsearch.model.SearchSuggestions;

/**
 * Removes one of the customer's past searches, at the address the suggestion gave for it.
 */
public class DeleteSearchSuggestionServiceCall extends AbstractServiceCall<SearchSuggestions> {
    private final AbstractSearchSuggestionsListener listener;

    public DeleteSearchSuggestionServiceCall(NetWebClient webClient, String url, CollectionMap<String, String> parameters,
                                             AbstractSearchSuggestionsListener listener) {
        // Passes no interceptor, so the parameters sent are exactly the common ones the client
        // gave, plus any query already in the address.
        super(webClient, "DELETE", url, parameters, null, SearchSuggestions.class);
        this.listener = listener;
    }

    @Override
    protected void onError(Exception error) {
        // With no listener, a failure is only seen as the exception execute throws.
        if (listener != null) {
            listener.error(error);
        }
    }
}
