/*
 * A GET to the suggestions address that passes its interceptor on to AbstractServiceCall, reads
 * the answer as SearchSuggestions and tells the listener of failures.
 */
package com.amazon.searchapp.retailsearch.client.suggestions;

import com.amazon.searchapp.retailsearch.client.web.AbstractServiceCall;
import com.amazon.searchapp.retailsearch.client.web.CollectionMap;
import com.amazon.searchapp.retailsearch.client.web.ServiceCallInterceptor;
import com.amazon.searchapp.retailsearch.client.web.jnet.NetWebClient;
import com.amazon.searchapp.retailsearch.model.SearchSuggestions;

/**
 * Asks the completion service for the suggestions of a prefix.
 */
public class SearchSuggestionsV2ServiceCall extends AbstractServiceCall<SearchSuggestions> {
    private final AbstractSearchSuggestionsListener listener;

    SearchSuggestionsV2ServiceCall(NetWebClient webClient, String url, CollectionMap<String, String> parameters,
                                   ServiceCallInterceptor interceptor, AbstractSearchSuggestionsListener listener) {
        // Receives the interceptor from the client, so that interceptor sees this call and may
        // change its parameters before it is sent.
        super(webClient, "GET", url, parameters, interceptor, SearchSuggestions.class);
        this.listener = listener;
    }

    @Override
    protected void onError(Exception error) {
        // The listener may be null; failures are then only thrown from execute.
        if (listener != null) {
            listener.error(error);
        }
    }
}
