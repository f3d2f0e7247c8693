package com.amazon.retailsearch.android.ui;

/**
 * Told when the search results scroll.
 */
public interface SearchResultsScrolledListener {

    /**
     * @param dy the distance scrolled; positive when scrolling down
     */
    void onScrolled(float dy);
}
