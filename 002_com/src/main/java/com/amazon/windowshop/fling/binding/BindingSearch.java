package com.amazon.windowshop.fling.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amazon.mShop.startup.BaseActivity;
import com.amazon.windowshop.fling.tutorial.popup.BaseDetector;
import com.amazon.windowshop.fling.widget.SharedInterceptRelativeLayout;

/**
 * Fling on the search pages.
 */
public interface BindingSearch {

    /** @return the detector of fling gestures on the search results in {@code interceptLayout} */
    BaseDetector createSearchDetector(SharedInterceptRelativeLayout interceptLayout);

    void searchEntryViewVisible(BaseActivity activity);

    void searchEntryViewHidden(BaseActivity activity);

    /** A search result showing {@code asin} in {@code imageView} was built. */
    void resultItemBuilt(BaseActivity activity, ViewGroup resultItem, ImageView imageView, String asin);

    void searchPageRenderCompleted(BaseActivity activity, View snowView);
}
