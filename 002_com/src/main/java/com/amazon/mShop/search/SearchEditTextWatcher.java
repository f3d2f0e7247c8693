package com.amazon.mShop.search;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.ListView;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.control.search.AdvSearchResultsBrowser;
import com.amazon.mShop.gno.GNODebugSettingsActivity;
import com.amazon.mShop.net.RefMarkerObserver;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.util.UIUtils;
import com.amazon.mShop.util.Util;

/**
 * In order to continuously get the user search input, we have to use this listener
 * After input changed, compare the input string with suggested key words, filter and update suggested list 
 * Cursor Adapter will help displaying the searching suggestions
 * Handle the Click event for suggestion item 
 */
public class SearchEditTextWatcher implements TextWatcher {
    /**
     * Pairs a suggestion cursor with the term that produced it, so publishResults can check the
     * term against the text in the box when the results arrive.
     */
    private class FilterResultValue {
        public Cursor mCursor;
        public String mSearchTerm;
        
        public FilterResultValue(Cursor cursor, String searchTerm) {
            mCursor = cursor;
            mSearchTerm = searchTerm;
        }
    }

    /**
     * Android's Filter runs performFiltering on a worker thread and publishResults on the UI
     * thread. mCursor is the cursor currently bound to the list; it is closed when replaced or by
     * closeSearchSuggestionCursor.
     */
    private class CursorFilter extends Filter {
        Cursor mCursor = null;
    
        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            // No spinner while the barcode entry is shown. Views are touched only through
            // invokeLater because this method runs off the UI thread.
            if(!SearchActivity.getShouldShowBarcodeEntry()) {
                Platform.Factory.getInstance().invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        if (mSearchEditText != null) {
                            if (mWorkingSpinner != null) {
                                // Show animation in search bar when searching...
                                mSearchEditText.setCompoundDrawablesWithIntrinsicBounds(getSearchMagnifierImage(), null, mWorkingSpinner, null);
                                mWorkingSpinner.setVisible(true, false);
                            }
                        }
                    }
                });
            }
            
            Uri.Builder b = Uri.parse("content://com.amazon.mShop.search.SuggestionsProvider/search_suggest_query/").buildUpon();
            // The typed text goes in as a path segment, so appendPath encodes characters such as
            // '/' or '?' instead of letting them change the URI.
            Uri searchSuggestionURI = b.appendPath(constraint.toString()).build();
            Cursor searchSuggestionCursor = mContext.getContentResolver().query(searchSuggestionURI, null, null, null, null);

            Filter.FilterResults results = new Filter.FilterResults();
            FilterResultValue value = new FilterResultValue(searchSuggestionCursor, (String)constraint);
            results.values = value;
            return results;
        }
    
        /** 
         * Update suggested list view items some items changed 
         */
        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            if (results == null || results.values == null) {
                return;
            }
            final Cursor cursor = ((FilterResultValue)results.values).mCursor;
            final String searchTerm = ((FilterResultValue)results.values).mSearchTerm;

            // A null cursor only stops the spinner; the list keeps its previous adapter and
            // cursor.
            if (cursor == null) {
                if (mSearchEditText != null) {
                    if (mWorkingSpinner != null) {
                        // Stop animation in search bar when searching...
                        mWorkingSpinner.setVisible(false, false);
                        mSearchEditText.setCompoundDrawablesWithIntrinsicBounds(getSearchMagnifierImage(), null, null, null);
                    }
                }
            } else {
                // Check if we need to update prefetch information
                updatePrefetchContent(constraint, cursor);

                Platform.Factory.getInstance().invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        if (mSearchEditText != null) {
                            if (mWorkingSpinner != null) {
                                // Stop animation in search bar when searching...
                                mWorkingSpinner.setVisible(false, false);
                                mSearchEditText.setCompoundDrawablesWithIntrinsicBounds(getSearchMagnifierImage(), null, null, null);
                            }
                        }

                        // Resets the position left by updatePrefetchContent before the adapter
                        // reads the cursor.
                        cursor.moveToFirst();
                        int iconIndex = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_ICON_1);
                        // Rows without an icon column are not suggestion items. Such results are
                        // dropped when neither the current text nor the term is a prefix of the
                        // other, e.g. term "ca" is kept for text "cam" but dropped for "dog".
                        if (iconIndex < 0) {
                            // Not a suggestion item, make sure this item
                            // still matches to current query before updating
                            int count = cursor.getCount();
                            if (count > 0) {
                                String currentText = mSearchEditText.getText()
                                        .toString();
                                if ((currentText.length() > 0)
                                        && (searchTerm.length() > 0)
                                        && !currentText.startsWith(searchTerm)
                                        && !searchTerm.startsWith(currentText)) {
                                    cursor.close();
                                    return;
                                }
                            }
                        }
                        SearchSuggestionCursorAdapter searchSuggestionCursorAdapter = new SearchSuggestionCursorAdapter(mContext, cursor, false, searchTerm);
                        // Only one suggestion cursor stays open. The old one is closed before the
                        // new one takes its place and the list adapter.
                        if (mCursor != null) {
                            mCursor.close();
                            mCursor = null;
                        }
                        mCursor = cursor;
                        mSuggstionsListView.setAdapter(searchSuggestionCursorAdapter);
                        // The listener reads rows from the same cursor the adapter shows, so a
                        // list position maps straight to a cursor row.
                        mSuggstionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                processSuggestionItemClick(cursor, position);
                            }
                        });
                    }
                });
            }
        }

        /**
         * @return the magnifier drawable for the search bar
         */
        private Drawable getSearchMagnifierImage() {
            // The magnifier drawable depends on the GNO setting, so both the show and stop spinner
            // paths keep the same left icon.
            return GNODebugSettingsActivity.useNewGNO() ? mContext.getResources().getDrawable(R.drawable.search_bar_mag_glass) :
                mContext.getResources().getDrawable(R.drawable.home_search_left_magnifier);
        }

        /**
         * Update prefetch request
         * @param constraint
         * @param cursor
         */
        private void updatePrefetchContent(CharSequence constraint, final Cursor cursor) {
            // At most one prefetch until the next reset: processPrefetch sets mFirstPreCheck, and
            // resetPrefetchResults or cancelPrefetchResources clear it. Blank text never
            // prefetches.
            boolean shouldPrefetch = !mFirstPreCheck && !Util.isEmpty(constraint.toString().trim()) && (cursor != null);
            if (shouldPrefetch) {
                Cursor curSuggestionList = cursor;
                curSuggestionList.moveToFirst();

                // Data item index in suggestion list
                int iColQuery = curSuggestionList.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1);
                int iColDepartment = curSuggestionList.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2);
                int iColIntentData = curSuggestionList.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA);
                int iColExtraData = curSuggestionList.getColumnIndex("intent_extra_data_key");
                // All four columns must exist; otherwise nothing is prefetched.
                boolean isSearchSuggestionItem = (iColQuery >= 0) && (iColDepartment >= 0) && (iColIntentData >= 0) && (iColExtraData >= 0);
                if (isSearchSuggestionItem) {
                    String strFilters;
                    String strDepartment;
                    while(!curSuggestionList.isAfterLast()) {
                        String strAutoSearch = curSuggestionList.getString(iColExtraData);
                        // Only rows whose extra data is "true" qualify. The first one with a
                        // non-empty query starts the prefetch and ends the scan.
                        if(strAutoSearch.equals(Boolean.toString(true))){
                            String strQuery = curSuggestionList.getString(iColQuery);
                            String strQueryKey = strQuery;

                            // Get filter parameters
                            Uri searchItemUri = Uri.parse(curSuggestionList.getString(iColIntentData)).buildUpon().build();
                            // Filters come from the row's own intent data and fall back to the
                            // current department filter.
                            strFilters = searchItemUri.getQueryParameter("paramSuggestionFilters");
                            if (Util.isEmpty(strFilters)) {
                                strFilters = getCurrentDepartmentFilter();
                            }

                            // Get department
                            strDepartment = (iColDepartment >= 0) ? cursor.getString(iColDepartment) : getCurrentDepartmentName();

                            // The prefetch key combines query and filters
                            if (!Util.isEmpty(strFilters)) {
                                // The key must match the one built on click and on submit, e.g.
                                // query "camera" with filters "f" gives "camera f".
                                strQueryKey += (" " + strFilters);
                            }

                            // Process prefetch query
                            if (!Util.isEmpty(strQuery)) {
                                processPrefetch(strQuery, strQueryKey, strFilters, strDepartment);
                                return;
                            }
                        }
                        curSuggestionList.moveToNext();
                    }
                }
            }
        }
    }

    /**
     * The wrapper context used to access resources.
     */
    protected final Context mContext;

    /**
     * {@link ListView} with auto completed suggestions.
     */
    private final ListView mSuggstionsListView;

    /**
     * Search {@link EditText}.
     */
    protected final SearchEditText mSearchEditText;

    /**
     * The working spinner
     */
    private final Drawable mWorkingSpinner;
 
    /**
     * Created on first text change and then reused, so each new text supersedes filtering still
     * pending on the same Filter.
     */
    private CursorFilter mCursorFilter = null;

    /**
     * Holds if this is the first pre fetch request.
     */
    protected boolean mFirstPreCheck = false;

    /**
     * Holds the query key for prefetched search results
     */
    private String mStrPrefetchQuery = "";

    /**
     * @param context
     *            The wrapper context used to access resources.
     * @param suggstionsListView
     *            {@link ListView} with auto completed suggestions.
     * @param searchEditText
     *            Search {@link EditText}.
     */
    public SearchEditTextWatcher(Context context, ListView suggstionsListView, SearchEditText searchEditText) {
        mContext = context;
        mSuggstionsListView = suggstionsListView;
        mSearchEditText = searchEditText;

        // Build.VERSION.SDK is a string, so it is parsed before the comparison.
        if (Integer.parseInt(Build.VERSION.SDK) >= 4) {
            mWorkingSpinner = context.getResources().getDrawable(R.drawable.search_spinner);
        } else {
            // No spinner below API level 4
            mWorkingSpinner = null;
        }
    }

    /* (non-Javadoc)
     * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing
    }

    /* (non-Javadoc)
     * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    public void onTextChanged(CharSequence constraint, int start, int before, int count) {
        // Returning all items for blank constraints
        CharSequence newConstraint = constraint;
        // Whitespace-only text filters with "" and discards any running prefetch.
        if (Util.isEmpty(constraint.toString().trim())) {
            newConstraint = "";
            // Reset cached prefetch results if needed
            resetPrefetchResults();
        }

        if (mCursorFilter == null) {
            mCursorFilter = new CursorFilter();
        }
        mCursorFilter.filter(newConstraint);
    }

    /* (non-Javadoc)
     * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
     */
    @Override
    public void afterTextChanged(Editable s) {
        // do nothing
    }
    
    /**
     * Need to clean searching results before text was changed
     */
    protected void resetPrefetchResults() {
        // Clearing the flag lets the next typed query start a new prefetch.
        mFirstPreCheck = false;

        // The browser is looked up under the same key processPrefetch registered, then cancelled
        // so it stops its requests.
        AdvSearchResultsBrowser advBrowser = SearchPrefetchHelper.retrieveAndRemAdvBrowser(mStrPrefetchQuery);
        if (advBrowser != null) {
            advBrowser.cancelAllRequests();
        }
       
        // Reset prefetch query to empty
        mStrPrefetchQuery = "";
    }
    
    /**
     * Close current search suggestion cursor if needed
     */
    protected void closeSearchSuggestionCursor() {
        if ((mCursorFilter != null) && (mCursorFilter.mCursor != null)) {
            mCursorFilter.mCursor.close();
            mCursorFilter.mCursor = null;
        }
    }

    /**
     * Cancel current prefetech if needed
     * @param strQuery
     */
    protected void cancelPrefetchResources(String strQuery) {
        if(!Util.isEmpty(strQuery)){
            // A key that differs from the prefetched one, ignoring case, discards the prefetch; a
            // matching key keeps it. An empty key leaves it in place, but the flag is still
            // cleared and the cursor closed.
            if (!mStrPrefetchQuery.equalsIgnoreCase(strQuery.toLowerCase())) {
                resetPrefetchResults();
            }
        }
        mFirstPreCheck = false;
        closeSearchSuggestionCursor();
    }

    /**
     * This helper method starts first page request. It first of all initializes <code>AdvSearchResultsBrowser</code>
     * object.
     * @param strQuery User's query string
     * @param strQueryKey Query Key
     * @param strFilters search filter
     * @param strDepartment department Name
     */
    protected void processPrefetch(String strQuery, String strQueryKey, String strFilters, String strDepartment) {
        //Initialize the browser for pre fetching and start the request.
        AdvSearchResultsBrowser advBrowser = new AdvSearchResultsBrowser(
                SearchResultsView.getAdvBrowserPageSize(),
                SearchResultsView.getTriggerSize(),
                strQuery);
        advBrowser.setFilters(strFilters);
        advBrowser.setPretchSubscriber(new SearchPrefetchSubscriber(advBrowser));
        advBrowser.startFirstPageRequest(Integer.MAX_VALUE, null);

        // Save the mapping of query keyword and AdvBrowser
        SearchPrefetchHelper.attachAdvBrowser(strQueryKey, advBrowser);
        mStrPrefetchQuery = strQueryKey;
        // Blocks further prefetches until a reset or cancel.
        mFirstPreCheck = true;
    }

    /**
     * React to the click action for a suggestion item
     * @param cursor The cursor associated with suggestion item
     * @param position The position index of suggestion item
     */
    protected void processSuggestionItemClick(Cursor cursor, int position) {
        cursor.moveToPosition(position);
        int dataColumnIndex = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA);
        Intent intent = new Intent(mContext, SearchActivity.class);

        Uri.Builder builder = Uri.parse(cursor.getString(dataColumnIndex)).buildUpon();
        Uri uri = builder.build();

        intent.setData(uri);

        UIUtils.closeSoftKeyboard(mSearchEditText);

        // Barcode and image keywords are not text searches, so they skip filters, ref markers and
        // the prefetch check.
        if (isPerformCommonSearch(intent.getDataString())) {
            // A suggestion without its own filters is scoped to the current department by adding
            // both its filter and its name.
            if(Util.isEmpty(uri.getQueryParameter("paramSuggestionFilters"))){
                String userQuery = SearchActivity.addQueryParam(uri.toString(), "paramSuggestionFilters", getCurrentDepartmentFilter());
                userQuery = SearchActivity.addQueryParam(userQuery, "paramDepartmentName", SearchActivity.getCurrentDepartmentName());
                uri = Uri.parse(userQuery).buildUpon().build();
            }
            intent.setData(uri);

            // Post refmarkers
            postSearchSuggestionRefMarker(cursor, position);

            // Cancel prefetech if query string doesn't match
            String queryText = uri.getQueryParameter("paramSuggestionText");
            String filters = Util.isEmpty(uri.getQueryParameter("paramSuggestionFilters")) ? SearchActivity.getCurrentDepartmentFilter() :
                uri.getQueryParameter("paramSuggestionFilters");
            // This builds the same "text filters" key as updatePrefetchContent, so clicking the
            // suggestion that was prefetched keeps its results.
            String strQueryKey = Util.isEmpty(queryText) ? "" : queryText;
            if (!Util.isEmpty(filters)) {
                strQueryKey += (" " + filters);
            }
            cancelPrefetchResources(strQueryKey);
        } else {
            // Barcode and image search entries are opened as a view action
            intent.setAction(Intent.ACTION_VIEW);

            if ("BARCODE_SEARCH_QUERY_KEYWORD".equals(intent.getDataString())) {
                intent.putExtra("REFMARKER", "sr_scan");
            }
        }

        // Inside SearchActivity the search runs in place. Elsewhere the activity is started, and
        // REORDER_TO_FRONT brings an existing instance forward.
        if (mContext instanceof SearchActivity) {
            ((SearchActivity) mContext).doSearch(intent);
        }
        else {
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            mContext.startActivity(intent);
        }
    }

    /**
     * React to user selecting suggestion items, post refmarkers
     * @param cursor The cursor associated with suggestion item selected by user
     * @param position The item position index of the suggestion item
     */
    protected void postSearchSuggestionRefMarker(Cursor cursor, int position) {
        if (cursor != null) {
            String currentInputString = mSearchEditText.getText().toString();
            int currentInputLength = currentInputString.length();
            String department = null;
            int departmentIndex = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2);
            if (departmentIndex >= 0) {
                department = cursor.getString(departmentIndex);
            }
            // Need also post departments' suffix and current input length
            if (!Util.isEmpty(department)) {
                // The position is 1-based, e.g. the third row with 4 characters typed and a
                // department logs "sr_ss_c_3_4".
                RefMarkerObserver.logRefMarker(String.format("sr_ss_c_%1$d_%2$d", position + 1, currentInputLength));
            }
            else {
                RefMarkerObserver.logRefMarker(String.format("sr_ss_%1$d_%2$d", position + 1, currentInputLength));
            }
        }
    }

    /**
     * True for everything except the two special keywords, including null.
     */
    protected boolean isPerformCommonSearch(String intentDataStr) {
        return !"BARCODE_SEARCH_QUERY_KEYWORD".equals(intentDataStr)
            && !"IMAGE_SEARCH_QUERY_KEYWORD".equals(intentDataStr);
    }

    protected String getCurrentDepartmentFilter() {
        return SearchActivity.getCurrentDepartmentFilter();
    }

    protected String getCurrentDepartmentName() {
        return SearchActivity.getCurrentDepartmentName();
    }
}
