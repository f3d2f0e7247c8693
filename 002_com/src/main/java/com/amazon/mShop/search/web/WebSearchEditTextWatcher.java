package com.amazon.mShop.search.web;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;

import com.amazon.mShop.search.SearchEditText;
import com.amazon.mShop.search.SearchEditTextWatcher;
import com.amazon.mShop.util.Util;

/**
 * Handle text change event for search edit text view
 */

public class WebSearchEditTextWatcher extends SearchEditTextWatcher {

    /**
     * Constructor for the callback of when text changes detected for edit text search
     * 
     * @param listView the dropdown list of auto-complete suggestions
     */
    public WebSearchEditTextWatcher(Context context, ListView listView, SearchEditText editText) {
        super(context, listView, editText);
    }

    @Override
    protected void resetPrefetchResults() {
        mFirstPreCheck = false;
    }

    /**
     * Cancels prefetched resources
     */
    @Override
    protected void cancelPrefetchResources(String strQuery) {

        mFirstPreCheck = false;
        closeSearchSuggestionCursor();
    }

    @Override
    protected void processPrefetch(String strQuery, String strQueryKey, String strFilters, String strDepartmentName) {

        if (mContext instanceof WebSearchActivity) {
            // Set true only when the activity has a prefetch handler registered.
            mFirstPreCheck =  ((WebSearchActivity)mContext).processPrefetch(strQuery, strFilters, strDepartmentName);
        }
    }

    @Override
    protected void processSuggestionItemClick(Cursor cursor, int position) {

        // Point the cursor at the clicked item position
        cursor.moveToPosition(position);

        // Extract the URI stream from the cursor from suggest data
        int columnIndex = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA);
        String strURI = cursor.getString(columnIndex);

        // Parse the URI if the query needs to be performed at common search
        if (isPerformCommonSearch(strURI)) {
            Uri parsedURI = Uri.parse(cursor.getString(columnIndex));

            // Identify the type of click action and extract the appropriate query parameters.
            parsedURI = parsedURI.buildUpon().build();
            String strQuery = parsedURI.getQueryParameter("paramSuggestionText");
            String strFilters = parsedURI.getQueryParameter("paramSuggestionFilters");
            String strDepartmentName = null;
            // A department name is used only when the suggestion has no filters. The filter then
            // falls back to the current department filter too, so doSearch() receives a consistent
            // pair. Filters without a name fail the pair rule and keep the previous department.
            if (Util.isEmpty(strFilters)) {
                strDepartmentName = getCurrentDepartmentName();
            }

            // Report the search suggestion ref marker
            postSearchSuggestionRefMarker(cursor, position);

            // Cancel all current prefetch activity before jumping to the search results
            cancelPrefetchResources(null);

            // Proceed to search page for the desired query
            if(Util.isEmpty(strFilters)) {
                strFilters = getCurrentDepartmentFilter();
            }
            ((WebSearchActivity)mContext).doSearch(strQuery, strFilters, strDepartmentName, null);
        } else {
            // Suggestions that need no common search keep the base behaviour.
            super.processSuggestionItemClick(cursor, position);
        }
    }

    @Override
    protected String getCurrentDepartmentFilter() {
        return WebSearchActivity.getCurrentDepartmentFilter();
    }

    @Override
    protected String getCurrentDepartmentName() {
        return WebSearchActivity.getCurrentDepartmentName();
    }
}
