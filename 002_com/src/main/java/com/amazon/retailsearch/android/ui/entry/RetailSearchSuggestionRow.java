package com.amazon.retailsearch.android.ui.entry;

/**
 * A row of the search suggestions: a suggested query, scoped to a search alias (a store or
 * department) or to none.
 */
public class RetailSearchSuggestionRow {
    private final String searchAlias;

    public RetailSearchSuggestionRow(String searchAlias) {
        this.searchAlias = searchAlias;
    }

    /**
     * @return the alias the suggestion searches in, or null for all departments
     */
    public String getSearchAlias() {
        return searchAlias;
    }
}
