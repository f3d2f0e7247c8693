package com.amazon.retailsearch.android.api.display.results.listeners;

/**
 * Told when the keywords of the shown search change.
 */
public interface SearchChangedListener {

    void onKeywordChanged(String keyword);
}
