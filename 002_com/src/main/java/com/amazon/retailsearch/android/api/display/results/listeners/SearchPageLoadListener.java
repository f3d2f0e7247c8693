package com.amazon.retailsearch.android.api.display.results.listeners;

/**
 * Told of the steps of loading a page of search results.
 */
public interface SearchPageLoadListener {

    /** A search has started. */
    void onSearchStarted();

    /** The results above the fold are shown. */
    void onSearchATFReached();

    /** The request to the search service has started. */
    void onSearchSRDSStarted();

    /** The search service has answered. */
    void onSearchSRDSCompleted();
}
