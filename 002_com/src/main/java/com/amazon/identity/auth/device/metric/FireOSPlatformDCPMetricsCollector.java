/*
 * Sends counters and timers through the FireOS client metrics library. The constructor gets the
 * library's factory for the context and opens one concurrent metric event under the given
 * namespace and name. It then records a support counter right away. Every later timer and counter
 * shares that single event, which is recorded and then cleared after each batch.
 */
package com.amazon.identity.auth.device.metric;

import android.content.Context;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.MetricEvent;

/**
 * Platform DCP Metrics Collector for FireOS.
 */
public class FireOSPlatformDCPMetricsCollector implements MetricsCollector {

    // Fully qualified to avoid clashing with this package's MetricsFactory.
    private final com.amazon.client.metrics.MetricsFactory mMetricsFactory;
    private final MetricEvent mMetricEvent;

    FireOSPlatformDCPMetricsCollector(final Context context, final String namespace, final String name) {
        mMetricsFactory = AndroidMetricsFactoryImpl.getInstance(context);
        mMetricEvent = mMetricsFactory.createConcurrentMetricEvent(namespace, name);

        mMetricEvent.addCounter("LWAAPP_DCMFireOS_SUPPORTED", 1D);
        mMetricsFactory.record(mMetricEvent);
        // Clearing after recording keeps the support counter from being sent again with the first
        // real batch.
        mMetricEvent.clear();
    }

    /** {@inheritDoc} */
    @Override
    public PlatformMetricsTimer createTimer(final MetricsCollector metricsCollector,
                                            final String platformTag, final String packageName) {

        // For example, tag "Auth" and package "com.app" give "Auth_com.app"; the collector
        // argument is not used.
        final String timerName = platformTag + '_' + packageName;
        return new FireOSPlatformDCPMetricsTimer(mMetricEvent, timerName);
    }

    /** {@inheritDoc} */
    @Override
    public void incrementCounterAndRecord(final String metricName, final String... counterNames) {
        mMetricEvent.addCounter(metricName, 1D);
        for (String counterString : counterNames) {
            // Each extra name adds a composite counter: metric "Login" with "Fail" counts both
            // "Login" and "Login:Fail".
            mMetricEvent.addCounter(metricName + ':' + counterString, 1D);
        }

        mMetricsFactory.record(mMetricEvent);
        mMetricEvent.clear();
    }
}
