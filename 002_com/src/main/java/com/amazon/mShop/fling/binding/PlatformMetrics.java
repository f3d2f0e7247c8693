/*
 * Provides a metrics binding that records nothing: both logging methods are empty, and the page
 * type and ref tag lookups return an empty string for any activity or rank.
 */
package com.amazon.mShop.fling.binding;

import android.app.Activity;

import com.amazon.windowshop.fling.binding.BindingMetrics;

public class PlatformMetrics implements BindingMetrics {

    @Override
    public void logByPageType(final String refTagPrefix, final String refTagSuffix, final String pageType) {
    }

    @Override
    public void log(final String refTagPrefix, final String refTagSuffix) {
    }

    @Override
    public String getPageType(final Activity activity) {
        return "";
    }

    @Override
    public String getRefTagForProductInfo(final Activity activity, final int rank) {
        return "";
    }

}
