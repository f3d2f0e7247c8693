package com.amazon.mShop.httpUrlDeepLink;

import com.amazon.mShop.deeplinkMetricUtils.Metrics;
import com.amazon.mShop.deeplinkMetricUtils.MetricsBase;
import com.amazon.mShop.deeplinkMetricUtils.MetricsEnvironmentProvider;
import com.amazon.mShop.metrics.MetricsDcmWrapper;

/**
 * The counters of the http URL deep linking module, under the module's metrics program.
 */
public class DeepLinkingMetrics extends MetricsBase implements Metrics {

    static final String PROGRAM_NAME = "HttpUrlDeepLinking";

    public DeepLinkingMetrics() {
        super(PROGRAM_NAME, new MetricsEnvironmentProvider(MetricsDcmWrapper.getInstance()));
    }
}
