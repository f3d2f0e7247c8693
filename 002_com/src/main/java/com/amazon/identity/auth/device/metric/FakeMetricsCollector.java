/*
 * Stands in as a MetricsCollector when no metrics library can be used: it sends nothing anywhere
 * and only writes counter increments to the info log, one line for the metric and one per counter
 * name.
 */
package com.amazon.identity.auth.device.metric;

import com.amazon.identity.auth.map.device.utils.MAPLog;

/**
 * A fake collector used when a real one cannot be constructed.
 */
public class FakeMetricsCollector implements MetricsCollector {

    FakeMetricsCollector() {

    }

    @Override
    public PlatformMetricsTimer createTimer(final MetricsCollector metricsCollector,
            final String platformTag, final String deviceType) {
        // All arguments are ignored, and each call returns a fresh fake timer.
        return new PlatformMetricsTimer.FakeMetricsTimer();
    }

    @Override
    public void incrementCounterAndRecord(final String metricName, final String... counterNames) {
        final String TAG = "FakeMetricsCollector";
        MAPLog.i(TAG, "Increment counter : " + metricName + " and record metric event object.");
        for (String counterString : counterNames) {
            MAPLog.i(TAG, metricName + " : " + counterString);
        }
    }
}
