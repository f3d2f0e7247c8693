/*
 * Records one DCM metric event per call under the given program name and the fixed source name,
 * either as a counter of one or as a timer.
 */
package com.amazon.aee.resolver.impl.utils;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.mShop.metrics.dcm.DcmUtil;
import com.amazon.mShop.platform.AndroidPlatform;

/**
 * Records the resolver's legacy (DCM) metrics: one event for each call, under the program name
 * that the caller gives.
 */
public final class EEResolverMetricUtils {

    private static final String SOURCE_NAME = "EEResolver";

    private EEResolverMetricUtils() {
    }

    public static void logMetric(String programName, String metricName) {
        // The factory is looked up from the application context on each call, and each event
        // carries exactly one counter.
        MetricsFactory metricsFactory = DcmUtil.getDcmMetricsFactory(AndroidPlatform.getInstance().getApplicationContext());
        MetricEvent event = metricsFactory.createMetricEvent(programName, SOURCE_NAME);
        event.addCounter(metricName, 1.0);
        metricsFactory.record(event);
    }

    public static void logLatencyMetric(String programName, String metricName, long latencyMillis) {
        MetricsFactory metricsFactory = DcmUtil.getDcmMetricsFactory(AndroidPlatform.getInstance().getApplicationContext());
        MetricEvent event = metricsFactory.createMetricEvent(programName, SOURCE_NAME);
        // The latency goes into the timer as given; callers pass it in milliseconds.
        event.addTimer(metricName, latencyMillis);
        metricsFactory.record(event);
    }
}
