/*
 * Records one counter or timer event per call under a shared program name, tags it with the
 * current locale and the device's Android release string, and logs it through the shared metrics
 * wrapper.
 */
package com.amazon.mShop.httpUrlDeepLink;

import android.os.Build;

import com.amazon.client.metrics.MetricEvent;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.platform.AppLocale;

/**
 * Generic Metrics Logger
 */
public class MetricUtils {

    static final String PROGRAM_NAME = "HttpUrlDeepLinking";
    static final String MARKETPLACE_PIVOT = "locale";
    static final String APPVERSION_PIVOT = "appVersion";

    /**
     * Each call logs its own event, so counts add up where the events are gathered, not here.
     */
    static void recordMetrics(final String counterMetric) {
        final MetricsDcmWrapper metricsDcmWrapper = MetricsDcmWrapper.getInstance();

        final MetricEvent metricEvent = metricsDcmWrapper.createMetricEvent(PROGRAM_NAME);
        metricEvent.incrementCounter(counterMetric, 1.0);
        addPivots(metricEvent);

        metricsDcmWrapper.logMetricEvent(metricEvent);
    }

    /**
     * The value is passed on unchanged, so callers must measure in milliseconds.
     */
    static void logTimerMetric(final String timeMetric, final double milliseconds) {
        final MetricsDcmWrapper metricsDcmWrapper = MetricsDcmWrapper.getInstance();

        final MetricEvent metricEvent = metricsDcmWrapper.createMetricEvent(PROGRAM_NAME);
        metricEvent.addTimer(timeMetric, milliseconds);
        addPivots(metricEvent);

        metricsDcmWrapper.logMetricEvent(metricEvent);
    }

    /**
     * Both callers tag their events before logging, so counters and timers share the same pivots.
     */
    static void addPivots(final MetricEvent metricEvent) {
        metricEvent.addString(MARKETPLACE_PIVOT, AppLocale.getInstance().getCurrentLocaleName());
        metricEvent.addString(APPVERSION_PIVOT, Build.VERSION.RELEASE);
    }

}
