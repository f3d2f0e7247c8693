package com.amazon.mShop.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amazon.mShop.startup.BaseActivity;

/**
 * Told of what a search screen shows: its search entry, the results it builds and the end of a
 * results page's rendering.
 */
public interface SearchActivityEventListener {

    /**
     * The search entry view has come up over the screen.
     */
    void searchEntryViewVisible(BaseActivity activity);

    /**
     * The search entry view has gone.
     */
    void searchEntryViewHidden(BaseActivity activity);

    /**
     * The view of a result has been built.
     */
    void resultItemBuilt(BaseActivity activity, ViewGroup resultItem, ImageView imageView, String asin);

    /**
     * The view of a result has been built; the anchor view is not needed by listeners that take
     * the result's view and image.
     */
    default void resultItemBuilt(BaseActivity activity, ViewGroup resultItem, View anchorView, ImageView imageView,
            String asin) {
        resultItemBuilt(activity, resultItem, imageView, asin);
    }

    /**
     * A page of results has been rendered.
     */
    void searchPageRenderCompleted(BaseActivity activity, View searchResultView);
}
