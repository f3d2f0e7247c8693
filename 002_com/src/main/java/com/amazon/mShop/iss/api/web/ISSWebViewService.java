package com.amazon.mShop.iss.api.web;

import android.content.Context;
import android.view.ViewStub;

import com.amazon.mShop.iss.api.listeners.ISSWebViewEventListener;
import com.amazon.search.resources.query.RetailSearchQuery;

/**
 * Service for the ISS WebView.
 */
public interface ISSWebViewService {

    /**
     * Sets the attributes used when creating new Retailsearchqueries.
     *
     * @param attributes New search attributes
     */
    void setAttributes(SearchAttributes attributes);

    /**
     * Process the given queryText and populate the ISS Webview with the suggestions
     * @param retailSearchQuery the submitted query's RetailSearchQuery
     */
    void processQuery(RetailSearchQuery retailSearchQuery);

    /**
     * Returns true if autocomplete UX is enabled for the current session.
     *
     * @return true if autocomplete UX is enabled. False otherwise
     * @deprecated
     */
    @Deprecated
    boolean isAutocompleteUXEnabled();

    /**
     * Returns true if loading the search egress jumpstart is enabled
     */
    boolean isSearchEgressJumpstartEnabled();

    /**
     * See the API in the {@link ISSWebViewFragment} interface.
     */
    void logPrefixSearchCSM();


    /**
     * See the API in the {@link ISSWebViewFragment} interface.
     */
    void emitMetricInWebview(WebViewEvent event);

    /**
     * Preload ISS related resources.
     */
    void preloadResources();

    /**
     * Inflates the autocomplete UX
     *
     * @param context Context
     * @param viewStub viewstub
     * @param eventListener listener
     * @return ISSWebViewFragment
     */
    ISSWebViewFragment inflateAutocompleteUXFragment(
            Context context,
            ViewStub viewStub,
            final ISSWebViewEventListener eventListener);
}
