package com.amazon.mShop.rendering;

import androidx.annotation.Keep;

import com.amazon.mShop.chrome.extensions.BarExtension;
import com.amazon.mShop.chrome.extensions.UpdateNotificationAggregatedListener;

/**
 * The subnav bar of the cart pages, shown on pages with the page tag "cart_subnav".
 */
@Keep
public class CartSubnavBar extends TopScrollableSubnavBar {
    static final String PAGE_TAG = "cart_subnav";

    public CartSubnavBar(
            final UpdateNotificationAggregatedListener<BarExtension.TopScrollable> topScrollableBarController) {
        super(PAGE_TAG, topScrollableBarController);
    }

    /**
     * Creates a bar that tells no top scrollable bar when it shows or hides.
     */
    public CartSubnavBar() {
        this(null);
    }
}
