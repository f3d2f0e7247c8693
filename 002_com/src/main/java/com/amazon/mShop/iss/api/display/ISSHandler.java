package com.amazon.mShop.iss.api.display;

import com.amazon.search.resources.query.RetailSearchQuery;

/**
 * What the suggestions view asks of the search box it serves.
 */
public interface ISSHandler {

    /**
     * Filters the suggestions again by the text in the search box.
     */
    void filter();

    /**
     * Puts the suggestion's text into the search box.
     */
    void setSearchBoxKeywords(String suggestionValue);

    String getSearchBoxKeywords();

    /**
     * Runs the search that a suggestion gives.
     */
    void submitQuery(RetailSearchQuery query);

    void suggestionSelected();
}
