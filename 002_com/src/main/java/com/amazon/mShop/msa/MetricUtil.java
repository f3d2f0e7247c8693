/*
 * Sends one-off counter metrics through a single metrics factory built from the platform
 * application context.
 */
package com.amazon.mshop.msa;

import android.content.Context;

import com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.mShop.platform.Platform;

/**
 * Counters are recorded under the TorriFenMSALib program, with the caller's class name as the
 * source.
 */
public final class MetricUtil {
    /**
     * Built once when the class loads, so the Platform instance must already expose its
     * application context before the first metric is reported.
     */
    private static final MetricsFactory FACTORY =
            AndroidMetricsFactoryImpl.getInstance((Context) Platform.Factory.getInstance().getApplicationContext());

    private MetricUtil() {}

    public static void reportCounterMetric(final String metricName, final String clazzName) {
        MetricsFactory metricsFactory = FACTORY;
        final MetricEvent metricEvent = metricsFactory.createMetricEvent("TorriFenMSALib", clazzName);
        // Each call creates a fresh event that counts a single occurrence and records it
        // immediately; nothing is batched or aggregated here.
        metricEvent.incrementCounter(metricName, 1.0);
        metricsFactory.record(metricEvent);
    }
}
