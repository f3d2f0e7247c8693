package com.amazon.mShop.contextualActions;

import android.text.TextUtils;

import com.amazon.mShop.metrics.AppXLogMetrics;
import com.amazon.platform.service.ShopKitProvider;

/**
 * A utility class to perform feature specific GMetrics log operations.
 */

public final class ContextualActionsMetricsLogger {

    private static ContextualActionsMetricsLogger INSTANCE;
    private AppXLogMetrics logMetrics;

    /**
     * Singleton instance method for {@link ContextualActionsMetricsLogger}
     *
     * @return the singleton instance.
     */
    public static ContextualActionsMetricsLogger getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ContextualActionsMetricsLogger();
        }
        return INSTANCE;
    }

    /**
     * Package-private constructor.
     */
    ContextualActionsMetricsLogger() {
        // May be null when the service is unavailable; logRefMarker then drops markers silently.
        logMetrics = ShopKitProvider.getService(AppXLogMetrics.class);
    }

    /**
     * A GMetrics log method. Log the provided value to the provided metricMarker.
     *
     * @param markerString
     *         the value to log this value against.
     */
    public void logRefMarker(String markerString) {
        // Null or empty markers are never logged.
        if (!TextUtils.isEmpty(markerString) && logMetrics != null) {
            logMetrics.logRefMarker(markerString);
        }
    }

    /**
     * A GMetrics log method. Log the provided value to the provided metricMarker.
     * This method will append a CXI suffix to the metric in the CXI experience.
     *
     * @param markerString
     *         the value to log this value against.
     */
    public void logRefMarkerWithCXISuffix(String markerString) {
        // Empty markers are dropped before any suffix is added. For example, "axf_share_tap"
        // becomes "axf_share_tap_cxi" when CXI is on.
        if (TextUtils.isEmpty(markerString)) {
            return;
        }

        if (ContextualActionsUtil.isCXIExperience()) {
            logRefMarker(markerString + "_cxi");
        } else {
            logRefMarker(markerString);
        }
    }

    /**
     * A GMetrics log method. Logs the time elapsed since the provided start time.
     *
     * @param timerString
     *         Name of the timer you want to log.
     * @param startTime
     *         Start time of the timer in milliseconds
     */
    public void logTimerMetricsWithStartTime(String timerString, double startTime) {
        // Logs now minus startTime in milliseconds. For example, a start of 1000 with a current
        // time of 1250 logs 250.
        if (TextUtils.isEmpty(timerString) || logMetrics == null) {
            return;
        }

        logMetrics.logTimerMetric(timerString,
                System.currentTimeMillis() - startTime);
    }
}
