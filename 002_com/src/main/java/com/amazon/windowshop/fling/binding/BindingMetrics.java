package com.amazon.windowshop.fling.binding;

import android.app.Activity;

/**
 * Fling's ref tag metrics, logged through the platform.
 */
public interface BindingMetrics {

    /** Logs the ref tag made of {@code refTagPrefix}, the page type and {@code refTagSuffix}. */
    void logByPageType(String refTagPrefix, String refTagSuffix, String pageType);

    /** Logs the ref tag made of {@code refTagPrefix} and {@code refTagSuffix}. */
    void log(String refTagPrefix, String refTagSuffix);

    /** @return the page type of {@code activity}, as ref tags name it */
    String getPageType(Activity activity);

    /** @return the ref tag of the product at {@code rank} on {@code activity}'s page */
    String getRefTagForProductInfo(Activity activity, int rank);
}
