package com.amazon.searchapp.retailsearch.client.suggestions;

/**
 * Hears how a suggestions request ended.
 */
public abstract class AbstractSearchSuggestionsListener {

    /**
     * The request failed.
     */
    public abstract void error(Exception error);
}
