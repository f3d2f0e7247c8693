package com.amazon.searchapp.retailsearch.client;

/**
 * The names of the parameters of a search page's address.
 */
public enum SearchParameterName {
    KEYWORDS("k"),
    REFINEMENT_HISTORY("rh"),
    REF_TAG("ref"),
    SEARCH_METHOD("method");

    private final String name;

    SearchParameterName(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
