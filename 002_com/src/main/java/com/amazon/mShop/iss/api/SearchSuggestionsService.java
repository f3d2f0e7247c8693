package com.amazon.mShop.iss.api;

import android.content.Context;
import android.view.ViewStub;

import com.amazon.mShop.iss.api.display.ISSHandler;
import com.amazon.mShop.iss.api.display.ISSListView;
import com.amazon.mShop.iss.api.display.ISSListViewAdapter;
import com.amazon.mShop.iss.api.listeners.ISSFilterListener;
import com.amazon.search.resources.query.RetailSearchQuery;

/**
 * The search suggestions (ISS) that the search entry shows under its box.
 */
public interface SearchSuggestionsService {

    /**
     * Replaces the placeholder with the suggestions view.
     */
    ISSListView inflateSearchSuggestionsView(ViewStub issStub);

    /**
     * @return the rows of suggestions for a list that the caller shows itself
     */
    ISSListViewAdapter getSearchSuggestionsListAdapter(Context context, ISSContext issContext,
                                                       ISSHandler searchSuggestionsViewHandler,
                                                       ISSFilterListener issFilterListener);

    /**
     * Logs how the customer engaged with the suggestions that led to the query, at the stage.
     */
    void logISSEngagementData(RetailSearchQuery retailSearchQuery, String stage);

    void clearCachedSuggestions();
}
