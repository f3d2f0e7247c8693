package com.amazon.mShop.contextualActions.utilities.metrics;

import android.text.TextUtils;

import com.amazon.mShop.contextualActions.utilities.weblab.ContextualActionsWeblabUtil;
import com.amazon.mShop.metrics.AppXLogMetrics;
import com.amazon.platform.service.ShopKitProvider;

/**
 * The {@link ContextualActionsMetricsLogger} is the entry point to record metrics for ContextualActions.
 */
public final class ContextualActionsMetricsLogger {

    /**
     * Created on the first getInstance call and reused after that. The service is looked up only
     * once, in the constructor.
     */
    private static ContextualActionsMetricsLogger INSTANCE;

    private AppXLogMetrics logMetrics;

    /**
     * Package-private, so only code in this package can create an instance besides the shared one.
     */
    ContextualActionsMetricsLogger() {
        logMetrics = ShopKitProvider.getService(AppXLogMetrics.class);
    }

    public static ContextualActionsMetricsLogger getInstance() {
        if (null == INSTANCE) {
            INSTANCE = new ContextualActionsMetricsLogger();
        }
        return INSTANCE;
    }

    /**
     * Log generic Ref marker.
     * @param refmarker refmarker being passed
     * @param isInterrupt signifies if the user is exiting/navigating away from the page soon
     */
    public void logRefMarker(String refmarker, boolean isInterrupt) {
        // Drops null and empty names, including the empty string the metric util returns for an
        // unmatched treatment.
        if (TextUtils.isEmpty(refmarker)) {
            return;
        }
        // When the service is null, this call logs nothing.
        if (logMetrics != null) {
            logMetrics.logRefMarker(refmarker, null, isInterrupt);
        }
    }

    /**
     * Log generic Ref marker with the _cxi suffix.
     * @param refmarker refmarker being passed
     * @param isInterrupt signifies if the user is exiting/navigating away from the page soon
     */
    @Deprecated
    public void logRefMarkerWithCXISuffix(String refmarker, boolean isInterrupt) {
        String refMarkerWithCXISuffix;
        if(TextUtils.isEmpty(refmarker)) {
            return;
        } else if (ContextualActionsWeblabUtil.isActionBarEnabled()) {
            refMarkerWithCXISuffix = refmarker;
        } else {
            refMarkerWithCXISuffix = refmarker + "_cxi";
        }
        logRefMarker(refMarkerWithCXISuffix, isInterrupt);
    }

    /**
     * Log a timer metrics using the start time and subtracting from current timestamp.
     * @param metricName key being used as metric,
     * @param metricStartTime start time
     */
    public void logTimerMetricsWithStartTime(String metricName, double metricStartTime) {
        if (TextUtils.isEmpty(metricName)) {
            return;
        }
        // The start time must be epoch milliseconds, because it is subtracted from
        // currentTimeMillis. A start 1500 ms ago gives a duration of 1500.
        double duration = System.currentTimeMillis() - metricStartTime;
        logMetrics.logTimerMetric(metricName, duration);
    }
}
