/*
 * Each call builds a new metric event in the DeeplinkConfigProvider group, adds one to the named
 * counter and logs it straight away, so one event is logged per failure.
 */
package com.amazon.mShop.config;

import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.client.metrics.MetricEvent;

/**
 * Counts the deep link config provider's failures.
 */
public class DeeplinkConfigProviderMetrics {

    static final String METRIC_GROUP = "DeeplinkConfigProvider";

    public void incrementCounter(final String counterName) {
        final MetricEvent event = MetricsDcmWrapper.getInstance().createMetricEvent(METRIC_GROUP);
        event.incrementCounter(counterName, 1.0);
        MetricsDcmWrapper.getInstance().logMetricEvent(event);
    }
}
