package com.amazon.retailsearch.android.api.display.results.listeners;

/**
 * Told when the query that the results display shows is no longer the one that was searched.
 */
public interface SearchQueryChangedListener {

    void onSearchQueryChanged();
}
