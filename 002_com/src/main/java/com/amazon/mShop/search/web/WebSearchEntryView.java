package com.amazon.mShop.search.web;

import android.content.Context;
import android.util.AttributeSet;

import com.amazon.mShop.search.SearchEditTextWatcher;
import com.amazon.mShop.search.SearchEntryView;
import com.amazon.mShop.util.Util;

/**
 * Derived from {@link SearchEntryView}, provides search entry specific functionality for web search.
 */
public class WebSearchEntryView extends SearchEntryView {

    // Search activity
    private final WebSearchActivity mSearchActivity;

    public WebSearchEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context is cast to WebSearchActivity, so this view must be inflated from that
        // activity; any other context throws ClassCastException here.
        mSearchActivity = (WebSearchActivity) context;
    }

    @Override
    protected String getPreviousSearchTerm() {
        return WebSearchActivity.getPreviousSearchTerm();
    }
    
    @Override
    protected void doSearch(String query) {
        // Empty queries are ignored: no ref marker is logged and no search is started.
        if (!Util.isEmpty(query)) {
            logSearchRefMarker();
            // The department filter and name are read from WebSearchActivity's static state when
            // the search runs, not when this view is created.
            mSearchActivity.doSearch(query, WebSearchActivity.getCurrentDepartmentFilter(), getCurrentDepartmentName(), null);
        }
    }

    @Override
    protected SearchEditTextWatcher createSearchTextWatcher() {

        return new WebSearchEditTextWatcher(mSearchActivity, mSuggestionListView, mSearchEditText);
    }

    /**
     * Show default search entry, enabling the barcode entry.
     */
    @Override
    protected void showDefaultEntry() {
        WebSearchActivity.setShouldShowBarcodeEntry(true);
    }

    @Override
    protected String getCurrentDepartmentName() { 
        return WebSearchActivity.getCurrentDepartmentName();
    }

    @Override
    protected void updateSearchEditText(String text) {
        /*
         * If shouldUseSearchEditTerm is false, the previous search term is shown instead of the given text.
         */
        if (!mSearchActivity.getShouldUseSearchEditTerm()) {
            text = getPreviousSearchTerm();
        }
        super.updateSearchEditText(text);
    }
}
