package com.amazon.mShop.metrics.listeners.helpers;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.mShop.metrics.MetricsDcmWrapper;

/**
 * Helper class to wrap the DCM Metrics logs.
 */
public final class MetricHelper {

    private MetricHelper() {}

    /**
     * Log Metrics using DCMMetricsService in build.
     *
     * @param className   Name of class from which the metrics is invoked.
     * @param metricTitle Title for the metric.
     */
    public static void logDCMMetric(String className, String metricTitle) {
        // Each call creates and logs its own event, so one call counts one occurrence of
        // metricTitle under className.
        final MetricEvent metricEvent = MetricsDcmWrapper.getInstance().createMetricEvent(className);

        // Add counters to the metric event.
        metricEvent.addCounter(metricTitle, 1);
        // Log event.
        MetricsDcmWrapper.getInstance().logMetricEvent(metricEvent);
    }

    /**
     * Logs a single timer value instead of a counter; the unit is whatever the caller passes.
     */
    public static void logDCMMetricTime(String className, String metricTitle, Double time) {
        final MetricEvent metricEvent = MetricsDcmWrapper.getInstance().createMetricEvent(className);

        // Add timers to the metric event.
        metricEvent.addTimer(metricTitle, time);
        // Log event.
        MetricsDcmWrapper.getInstance().logMetricEvent(metricEvent);
    }
}
