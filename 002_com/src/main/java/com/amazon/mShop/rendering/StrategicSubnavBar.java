package com.amazon.mShop.rendering;

import androidx.annotation.Keep;

import com.amazon.mShop.chrome.extensions.BarExtension;
import com.amazon.mShop.chrome.extensions.UpdateNotificationAggregatedListener;

/**
 * The subnav bar of the strategic store pages, shown on pages with the page tag "strategic_subnav".
 */
@Keep
public class StrategicSubnavBar extends TopScrollableSubnavBar {
    static final String PAGE_TAG = "strategic_subnav";

    public StrategicSubnavBar(
            final UpdateNotificationAggregatedListener<BarExtension.TopScrollable> topScrollableBarController) {
        super(PAGE_TAG, topScrollableBarController);
    }

    /**
     * Creates a bar that tells no top scrollable bar when it shows or hides.
     */
    public StrategicSubnavBar() {
        this(null);
    }
}
