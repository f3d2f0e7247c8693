package com.amazon.retailsearch.metrics;

import android.view.View;

/**
 * Told as the results display renders a search, so that its timing can be measured.
 */
public interface SearchMetricsListener {

    /** Rendering of a search's results starts. */
    void startResult();

    /** Rendering of a search's results ends. */
    void endResult();

    /** Rendering of a page of results starts. */
    void startPage(View searchResultView, int pageNum);

    /** Rendering of a page of results ends. */
    void endPage(View searchResultView);
}
