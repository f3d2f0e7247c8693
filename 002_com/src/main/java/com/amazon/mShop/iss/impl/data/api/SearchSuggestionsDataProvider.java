package com.amazon.mShop.iss.impl.data.api;

import com.amazon.mShop.iss.impl.data.SuggestionDataItem;

import java.util.List;

/**
 * Gives the suggestions list its rows' data.
 */
public interface SearchSuggestionsDataProvider {

    /**
     * @return the suggestions for the text in the department of the alias; empty, never null
     */
    List<SuggestionDataItem> getSuggestions(String searchAlias, String currentSearchText);

    /**
     * @return whether the past search at the URL was removed
     */
    boolean deletePastSearches(String currentSearchText, String url);
}
