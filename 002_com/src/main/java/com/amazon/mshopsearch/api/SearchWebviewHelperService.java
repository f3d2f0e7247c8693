package com.amazon.mshopsearch.api;

import android.content.Context;

/**
 * Debug settings of the search web view: the endpoint that web search pages are loaded from in
 * place of the marketplace's own host.
 */
public interface SearchWebviewHelperService {

    /**
     * Reads the settings that the search web view debug screen saved.
     */
    void init(Context context);

    /**
     * @return The base address of the shopping portal to search, or null or empty for the
     *         marketplace's own.
     */
    String getShoppingPortalEndpoint();

    /**
     * @return Query parameters (name=value pairs joined by '&') added to every search page
     *         address, or null or empty for none.
     */
    String getQueryString();

    /**
     * Saves the shopping portal address that the search pages are loaded from; empty to go back to
     * the marketplace's own.
     */
    void setShoppingPortalEndpoint(Context context, String endpoint);

    /**
     * Saves the query parameters added to every search page address; empty for none.
     */
    void setQueryString(Context context, String queryString);
}
