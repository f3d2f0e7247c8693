package com.amazon.retailsearch.android.api.display;

import android.view.ViewStub;

import com.amazon.mShop.android.lib.R;
import com.amazon.retailsearch.android.api.display.results.ResultsDisplay;
import com.amazon.retailsearch.android.ui.search.SearchResultView;

/**
 * Puts the search display components into the host's layout.
 */
public final class RetailSearchDisplayComponentProvider {

    private RetailSearchDisplayComponentProvider() {
    }

    /**
     * Replaces the placeholder with the search results view.
     *
     * @return the display that shows search results in that view
     */
    public static ResultsDisplay inflateResultsDisplay(ViewStub placeholder) {
        placeholder.setLayoutResource(R.layout.rs_results_display);
        SearchResultView searchResultView = (SearchResultView) placeholder.inflate();
        return new ResultsDisplay(searchResultView);
    }
}
