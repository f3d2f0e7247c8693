package com.amazon.retailsearch.android.ui.results.layout;

/**
 * Told when search results could not be retrieved.
 */
public interface SearchErrorListener {

    void onErrorOccurred(Exception e);
}
