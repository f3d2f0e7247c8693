package com.amazon.mshopsearch.api;

import android.content.Context;

import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.search.resources.query.RetailSearchQuery;
import com.amazon.searchapp.retailsearch.client.SearchMethod;

/**
 * Collects what a search launch needs; {@link SearchService#buildSearchIntent} turns it into the
 * intent of the search screen.
 */
public class SearchIntentBuilder {

    private final Context context;
    private String query;
    private String dataUrl;
    private RetailSearchQuery rsQuery;
    private String clickStreamOrigin;
    private boolean showSearchEntryView;
    private boolean selectInitialQuery;
    private boolean showSearchResultsAsRootView;
    private boolean showSearchResultsAnimation = true;

    public SearchIntentBuilder(final Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** The text to search for. */
    public SearchIntentBuilder query(final String query) {
        this.query = query;
        return this;
    }

    public String getQuery() {
        return query;
    }

    /** A search page to open instead of a text search. */
    public SearchIntentBuilder dataUrl(final String dataUrl) {
        this.dataUrl = dataUrl;
        return this;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    /** A query that the search screen takes as is. */
    public SearchIntentBuilder retailSearchQuery(final RetailSearchQuery rsQuery) {
        this.rsQuery = rsQuery;
        return this;
    }

    public RetailSearchQuery getRsQuery() {
        return rsQuery;
    }

    /** Where the search was started from; logged as the search call's ref marker. */
    public SearchIntentBuilder clickStreamOrigin(final String clickStreamOrigin) {
        this.clickStreamOrigin = clickStreamOrigin;
        return this;
    }

    /** @return the full click stream tag of the origin, or null when none was given */
    public String getRefmarker() {
        return clickStreamOrigin == null || clickStreamOrigin.isEmpty()
                ? null : ClickStreamTag.createFullClickstreamTag(clickStreamOrigin);
    }

    /** Opens the search entry (the search box with suggestions) rather than results. */
    public SearchIntentBuilder showSearchEntryView(final boolean showSearchEntryView) {
        this.showSearchEntryView = showSearchEntryView;
        return this;
    }

    public boolean getShowSearchEntryView() {
        return showSearchEntryView;
    }

    /** Selects the text in the search box so that typing replaces it. */
    public SearchIntentBuilder selectInitialQuery(final boolean selectInitialQuery) {
        this.selectInitialQuery = selectInitialQuery;
        return this;
    }

    public boolean getSelectInitialQuery() {
        return selectInitialQuery;
    }

    public SearchIntentBuilder showSearchResultsAsRootView(final boolean showSearchResultsAsRootView) {
        this.showSearchResultsAsRootView = showSearchResultsAsRootView;
        return this;
    }

    public boolean getShowSearchResultsAsRootView() {
        return showSearchResultsAsRootView;
    }

    /** Animates the results in; on unless turned off. */
    public SearchIntentBuilder showSearchResultsAnimation(final boolean showSearchResultsAnimation) {
        this.showSearchResultsAnimation = showSearchResultsAnimation;
        return this;
    }

    public boolean getShowSearchResultsAnimation() {
        return showSearchResultsAnimation;
    }

    /** The department filter; this builder sets none. */
    public String getFilter() {
        return null;
    }

    /** The department name; this builder sets none. */
    public String getCategoryName() {
        return null;
    }

    /** The search method; this builder sets none. */
    public SearchMethod getSearchMethod() {
        return null;
    }

    /** The ref tag; this builder sets none (the query carries its own). */
    public String getRefTag() {
        return null;
    }

    /** The visual search id; this builder sets none. */
    public String getVsId() {
        return null;
    }

    /** The ASINs to search for; this builder sets none. */
    public String getAsins() {
        return null;
    }

    /** @return an intent flag to add, or -1 for none; this builder adds none */
    public int getExtraFlag() {
        return -1;
    }
}
