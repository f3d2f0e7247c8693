package com.amazon.retailsearch.android.ui.results.views;

import android.view.View;

/**
 * A result view that can react to user interaction.
 */
public interface InteractiveRetailSearchResultView<T> extends RetailSearchResultView<T> {
    /**
     * Invoked for a single tap on this result.
     */
    void handleSingleTap();

    View getView();
}
