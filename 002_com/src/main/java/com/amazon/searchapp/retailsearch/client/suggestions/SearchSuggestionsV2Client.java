/*
 * Builds the requests of the suggestions service from a Builder's settings. searchSuggestions asks
 * for the completions of a prefix, and deleteSuggestions removes a past search; both start from
 * the same common parameters. The client keeps the Builder itself rather than copies of its
 * values, so setter calls made on that Builder after building change the requests of later calls.
 * Each method only makes a service call object, and nothing is sent until that call's execute
 * runs.
 */
package com.amazon.searchapp.retailsearch.client.suggestions;

import android.net.Uri;

import com.amazon.searchapp.retailsearch.client.SearchConfiguration;
import com.amazon.searchapp.retailsearch.client.suggestions.recent.delete.DeleteSearchSuggestionServiceCall;
import com.amazon.searchapp.retailsearch.client.web.CollectionMap;
import com.amazon.searchapp.retailsearch.client.web.ServiceCallInterceptor;
import com.amazon.searchapp.retailsearch.client.web.jnet.NetWebClient;

/**
 * Client of the search suggestions (completion) service, version 2.
 */
public class SearchSuggestionsV2Client {
    /**
     * Appended to the service address for suggestion requests, so a service address S gives S
     * followed by /api/2017/suggestions.
     */
    static final String SUGGESTIONS_PATH = "/api/2017/suggestions";

    private final Builder settings;
    /**
     * The completion service address of the realm at build time; it is final, so a later
     * marketplace switch does not change it for this client.
     */
    private final String serviceUrl;

    SearchSuggestionsV2Client(Builder settings, String serviceUrl) {
        this.settings = settings;
        this.serviceUrl = serviceUrl;
    }

    /**
     * @return the call that fetches the suggestions of the prefix in the department of the alias
     */
    public SearchSuggestionsV2ServiceCall searchSuggestions(String alias, String prefix,
                                                            AbstractSearchSuggestionsListener listener) {
        // Parameters are set, not added, so each name has one value. Null values, such as an unset
        // session id, stay in the map but are left out of the address by
        // AbstractServiceCall.getUrl.
        final CollectionMap<String, String> parameters = commonParameters();
        parameters.set("alias", alias);
        parameters.set("prefix", prefix);
        parameters.set("session-id", settings.sessionId);
        parameters.set("customer-id", settings.directedId);
        // Needed because getValue on a missing event would throw; with no event the request simply
        // carries no event parameter.
        if (settings.event != null) {
            parameters.set("event", settings.event.getValue());
        }
        // Only this call gets the interceptor, so its changes reach suggestion requests but not
        // deletions.
        return new SearchSuggestionsV2ServiceCall(settings.webClient, serviceUrl + SUGGESTIONS_PATH, parameters,
                settings.interceptor, listener);
    }

    /**
     * @param deleteUrl the address a past-search suggestion gave for its removal, whole or relative
     *                  to the service
     */
    public DeleteSearchSuggestionServiceCall deleteSuggestions(String deleteUrl,
                                                               AbstractSearchSuggestionsListener listener) {
        // A delete address with a scheme is used as given; one without, such as a path with its
        // query, gets the service address put in front. If it already has a query, getUrl joins
        // the common parameters with '&'.
        final String url = Uri.parse(deleteUrl).isAbsolute() ? deleteUrl : serviceUrl + deleteUrl;
        return new DeleteSearchSuggestionServiceCall(settings.webClient, url, commonParameters(), listener);
    }

    private CollectionMap<String, String> commonParameters() {
        final CollectionMap<String, String> parameters = new CollectionMap<>();
        // The map keeps insertion order, so these names come first in the address, ahead of any
        // call-specific ones.
        parameters.set("client-info", settings.clientId);
        parameters.set("site-variant", settings.siteVariant);
        parameters.set("lop", settings.languageOfPreference);
        // Version is an int, so a Builder whose setVersion was never called sends version=0.
        parameters.set("version", String.valueOf(settings.version));
        return parameters;
    }

    /**
     * Collects the settings of a client.
     */
    public static class Builder {
        private NetWebClient webClient;
        private String clientId;
        private String sessionId;
        private String directedId;
        private String siteVariant;
        private String languageOfPreference;
        private ServiceCallInterceptor interceptor;
        private Event event;
        private int version;

        public Builder setWebClient(NetWebClient webClient) {
            this.webClient = webClient;
            return this;
        }

        public Builder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder setDirectedId(String directedId) {
            this.directedId = directedId;
            return this;
        }

        public Builder setSiteVariant(String siteVariant) {
            this.siteVariant = siteVariant;
            return this;
        }

        public Builder setLanguageOfPreference(String languageOfPreference) {
            this.languageOfPreference = languageOfPreference;
            return this;
        }

        public Builder setServiceCallInterceptor(ServiceCallInterceptor interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        public Builder setEvent(Event event) {
            this.event = event;
            return this;
        }

        public Builder setVersion(int version) {
            this.version = version;
            return this;
        }

        /**
         * @return a client of the completion service of the realm searched now
         */
        public SearchSuggestionsV2Client buildRegionalClient() {
            // Throws IllegalStateException when SearchConfiguration.init has not run yet, because
            // getConfiguration does.
            return new SearchSuggestionsV2Client(this,
                    SearchConfiguration.getConfiguration().getRealm().getSecureRegionalCompletionServiceUrl());
        }
    }
}
