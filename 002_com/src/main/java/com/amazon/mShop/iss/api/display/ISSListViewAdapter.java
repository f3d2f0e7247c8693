package com.amazon.mShop.iss.api.display;

import android.widget.Filterable;
import android.widget.ListAdapter;

import com.amazon.search.resources.query.RetailSearchQuery;

/**
 * The rows of the suggestions list: the action row and the suggestions for the text of the search
 * box, which its filter fetches.
 */
public interface ISSListViewAdapter extends ListAdapter, Filterable {

    /**
     * Runs the search of the row at the position.
     */
    void clickView(int position);

    /**
     * Adds to the query what the rows shown tell of it (its ref tag and engagement data).
     */
    void processQuery(RetailSearchQuery query);
}
