/*
 * Sends search-suggestion requests and deletes recent searches through a regional suggestions
 * client that is built fresh for each call. Callers set the event, client ID, query, search alias
 * and delete URL through chainable setters, then call one of the two request methods. The
 * constructor fills the logger from the shared component. Both request paths and the inner
 * listener report failures through that logger. A request that throws IOException returns null
 * instead of throwing.
 */
package com.amazon.mShop.iss.impl.data;

import com.amazon.mShop.iss.impl.dagger.SearchSuggestionsComponentProvider;
import com.amazon.mShop.iss.impl.log.old.api.Logger;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.searchapp.retailsearch.client.suggestions.AbstractSearchSuggestionsListener;
import com.amazon.searchapp.retailsearch.client.suggestions.Event;
import com.amazon.searchapp.retailsearch.client.suggestions.SearchSuggestionsV2Client;
import com.amazon.searchapp.retailsearch.client.suggestions.SearchSuggestionsV2ServiceCall;
import com.amazon.searchapp.retailsearch.client.suggestions.recent.delete.DeleteSearchSuggestionServiceCall;
import com.amazon.searchapp.retailsearch.client.web.jnet.NetWebClient;
import com.amazon.searchapp.retailsearch.model.SearchSuggestions;
import com.amazon.shopkit.service.localization.Localization;

import java.io.IOException;

import javax.inject.Inject;

public class SearchSuggestionLoader {
    private String clientID;
    private Event event;
    private String query;
    private String searchAlias;
    private String deleteUrl;
    private String sessionId;
    private String directedId;
    @Inject
    Logger logger;

    public SearchSuggestionLoader() {
        // Fills logger from the shared component; both request methods and RequestListener
        // dereference it, so it must be set before any request runs.
        SearchSuggestionsComponentProvider.get().getComponent().inject(this);
    }

    /**
     * Each setter returns this so that calls can chain, e.g.
     * setQuery("sho").setSearchAlias("aps").getSearchSuggestions(); event, query and searchAlias
     * are read only by getSearchSuggestions.
     */
    public SearchSuggestionLoader setEvent(Event event) {
        this.event = event;
        return this;
    }

    public SearchSuggestionLoader setClientID(String clientID) {
        this.clientID = clientID;
        return this;
    }

    public SearchSuggestionLoader setQuery(String query) {
        this.query = query;
        return this;
    }

    public SearchSuggestionLoader setSearchAlias(String searchAlias) {
        this.searchAlias = searchAlias;
        return this;
    }

    /**
     * Read only by deleteRecentSearchSuggestions, which hands it to the client as it stands.
     */
    public SearchSuggestionLoader setDeleteUrl(String deleteUrl) {
        this.deleteUrl = deleteUrl;
        return this;
    }

    /**
     * Returns the service response, or null after logging if execute throws IOException; any other
     * exception propagates to the caller.
     */
    public SearchSuggestions deleteRecentSearchSuggestions() {
        SearchSuggestionsV2Client.Builder searchSuggestionsV2Client = new SearchSuggestionsV2Client.Builder()
                .setWebClient(new NetWebClient());
        // A null client ID is sent as the literal "unknown" rather than omitted.
        String str = this.clientID;
        if (str == null) {
            str = "unknown";
        }
        // Site variant and version are fixed; the language is the app locale's toString form, e.g.
        // en_US.
        DeleteSearchSuggestionServiceCall setServiceCallInterceptor = searchSuggestionsV2Client.setClientId(str).setSiteVariant("android-mshop").setLanguageOfPreference(ShopKitProvider.getService(Localization.class).getCurrentApplicationLocale().toString()).setVersion(1).buildRegionalClient().deleteSuggestions(this.deleteUrl, new RequestListener());
        try {
            return setServiceCallInterceptor.execute();
        } catch (IOException e) {
            this.logger.deleteRecentSearchSuggestionsError("Failed to delete recent search.", e, setServiceCallInterceptor);
            return null;
        }
    }

    public SearchSuggestions getSearchSuggestions() {
        SearchSuggestionsV2Client.Builder searchSuggestionsV2Client = new SearchSuggestionsV2Client.Builder()
                .setWebClient(new NetWebClient());
        String str = this.clientID;
        if (str == null) {
            str = "unknown";
        }
        // Unlike the delete path, this call attaches SearchSuggestionsCallInterceptor, which may
        // add client parameters before the request is sent.
        SearchSuggestionsV2ServiceCall search = searchSuggestionsV2Client.setClientId(str).setSessionId(this.sessionId).setDirectedId(this.directedId).setSiteVariant("android-mshop").setServiceCallInterceptor(new SearchSuggestionsCallInterceptor()).setLanguageOfPreference(ShopKitProvider.getService(Localization.class).getCurrentApplicationLocale().toString()).setEvent(this.event).setVersion(1).buildRegionalClient().searchSuggestions(this.searchAlias, this.query, new RequestListener());
        try {
            return search.execute();
        } catch (IOException e) {
            // The call object is logged with the error, and callers must treat null as no
            // suggestions.
            this.logger.suggestionsV2SRDSError("Failed to load search suggestions", e, search);
            return null;
        }
    }

    /**
     * Handed to both requests; only its error callback is overridden, and it logs through the
     * outer instance's logger.
     */
    private class RequestListener extends AbstractSearchSuggestionsListener {

        @Override
        public void error(Exception error) {
            SearchSuggestionLoader.this.logger.error("Search suggestion request error", error);
        }
    }
}
