package com.amazon.searchapp.retailsearch.model;

/**
 * How a search result is tracked: the search alias (store) it was found in.
 */
public class TrackingInfo {
    private String searchAlias;

    public String getSearchAlias() {
        return searchAlias;
    }
}
