package com.amazon.mShop.deeplink.util;

import android.util.Log;

/**
 * Records deep link diagnostics, such as a URI that failed to parse, in the log under the
 * caller's tag.
 */
public final class MetricsUtils {

    private MetricsUtils() {
    }

    public static void logMetric(final String tag, final String metric) {
        Log.w(tag, "metric: " + metric);
    }
}
