/*
 * Records secure-storage counters and latencies through the injected MetricsFactory. Each call
 * builds a fresh MetricEvent under a fixed program and source name and records it right away. The
 * feature-scoped overloads record the same value twice, once under a feature-prefixed name and
 * once under the plain name, so both per-feature and overall figures exist.
 */
package com.amazon.mShop.securestorage.metric;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsFactory;

import java.util.Locale;

public class MetricsHelper {

    private final MetricsFactory metricsFactory;

    public MetricsHelper(final MetricsFactory metricsFactory) {
        this.metricsFactory = metricsFactory;
    }

    /**
     * Nothing is batched: every call creates, fills and records its own event.
     */
    public void recordCounterMetric(final String metricName, final double toAdd) {
        MetricEvent event = metricsFactory.createMetricEvent("AmazonMShopClient/Android", "MShopSecureStorage");
        event.incrementCounter(metricName, toAdd);
        metricsFactory.record(event);
    }

    /**
     * With featureId "auth" and metricName "ReadFailure", this records "AUTH_ReadFailure" and then
     * "ReadFailure", each raised by toAdd.
     */
    public void recordCounterMetric(final String featureId, final String metricName, final double toAdd) {
        recordCounterMetric(getFeatureSpecificMetricName(featureId, metricName), toAdd);
        recordCounterMetric(metricName, toAdd);
    }

    public void recordLatency(final String metricName, final SimpleTimer timer) {
        MetricEvent event = metricsFactory.createMetricEvent("AmazonMShopClient/Android", "MShopSecureStorage");
        event.addTimer(metricName, timer.getElapsedTime());
        metricsFactory.record(event);
    }

    /**
     * Reads the same timer twice, so each recording takes its own reading of the elapsed time.
     */
    public void recordLatency(final String featureId, final String metricName, final SimpleTimer timer) {
        recordLatency(getFeatureSpecificMetricName(featureId, metricName), timer);
        recordLatency(metricName, timer);
    }

    private String getFeatureSpecificMetricName(final String featureId, final String metricName) {
        // A null featureId throws NullPointerException here. The case conversion follows the
        // root locale, so the name is the same on every device.
        return featureId.toUpperCase(Locale.ROOT) + "_" + metricName;
    }
}
