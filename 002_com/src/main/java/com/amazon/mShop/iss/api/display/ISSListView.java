package com.amazon.mShop.iss.api.display;

import android.content.Context;

import com.amazon.mShop.iss.api.ISSContext;
import com.amazon.search.resources.query.RetailSearchQuery;

/**
 * The view that lists search suggestions for the text of a search box.
 */
public interface ISSListView {

    void initialize(Context context, ISSContext issContext, ISSHandler handler);

    /**
     * Tells the view of the query that the search box holds now.
     */
    void processQuery(RetailSearchQuery query);

    /**
     * Forgets the text of the last filtering, so that the next one runs in full.
     */
    void resetFilterState();

    /**
     * Shows the suggestions for the text.
     */
    void filter(CharSequence text);

    /**
     * Tells the view that the text of the search box changed.
     */
    void notifySearchBoxChanged(CharSequence text);
}
