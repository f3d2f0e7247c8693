package com.amazon.retailsearch.android.api.display.results.listeners;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Told each time the results display has built the view of a result.
 */
public interface ResultItemBuildListener {

    /**
     * @param productViewGroup the result's view
     * @param anchorView the view that other views may be anchored to
     * @param imageView the result's image
     * @param asin the result's product
     */
    void onResultItemBuilt(ViewGroup productViewGroup, View anchorView, ImageView imageView, String asin);
}
