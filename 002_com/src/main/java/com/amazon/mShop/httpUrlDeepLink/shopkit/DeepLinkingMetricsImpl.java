package com.amazon.mShop.httpUrlDeepLink.shopkit;

import com.amazon.mShop.deeplinkMetricUtils.MetricsBase;
import com.amazon.mShop.deeplinkMetricUtils.MetricsEnvironmentProvider;

/**
 * Implementation class for DeepLinkingMetrics
 */
class DeepLinkingMetricsImpl extends MetricsBase implements DeepLinkingMetrics {

    /**
     * Create a DeepLinkingMetrics.
     *
     * @param programName             The name of the program being instrumented with metrics
     * @param metricsEnvironmentProvider The provider of environment specific properties
     */
    DeepLinkingMetricsImpl(final String programName, final MetricsEnvironmentProvider metricsEnvironmentProvider) {
        // All metric behaviour comes from MetricsBase, and both arguments are handed over
        // unchanged.
        super(programName, metricsEnvironmentProvider);
    }
}
