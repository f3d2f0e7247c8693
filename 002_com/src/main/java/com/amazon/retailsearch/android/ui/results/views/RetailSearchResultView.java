package com.amazon.retailsearch.android.ui.results.views;

import com.amazon.retailsearch.android.ui.results.ResultLayoutType;

/**
 * A view of one part of a search result, filled from its model.
 *
 * @param <T> The model the view shows.
 */
public interface RetailSearchResultView<T> {
    /**
     * Shows the model, as the layout of the results wants it.
     */
    void buildView(T model, ResultLayoutType resultLayoutType);
}
