package com.amazon.retailsearch.interaction;

import com.amazon.retailsearch.data.SearchTask;

/**
 * A generic interface for parties interested in a new search.
 */
public interface SearchChangeListener {
    /**
     * Interested party will be notified with the new search intention.
     * @param task the new search task
     */
    void onNewSearch(SearchTask task);
}
