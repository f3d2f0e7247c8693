/*
 * Logs deferred deep linking counters and timers under their own program name through the shared
 * metrics base, backed by the metrics wrapper's singleton.
 */
package com.amazon.mShop.deferredDeeplink.shopkit;

import com.amazon.mShop.deeplinkMetricUtils.MetricsBase;
import com.amazon.mShop.deeplinkMetricUtils.MetricsEnvironmentProvider;
import com.amazon.mShop.metrics.MetricsDcmWrapper;

/**
 * Logs the metrics of deferred deep linking under their own program name.
 */
public class DeferredDeepLinkingMetricsImpl extends MetricsBase implements DeferredDeepLinkingMetrics {

    static final String PROGRAM_NAME = "DeferredDeepLinking";

    private static DeferredDeepLinkingMetricsImpl sInstance;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private DeferredDeepLinkingMetricsImpl() {
        super(PROGRAM_NAME, new MetricsEnvironmentProvider(MetricsDcmWrapper.getInstance()));
    }

    /**
     * Synchronized, so concurrent first calls build exactly one instance and all get it.
     */
    public static synchronized DeferredDeepLinkingMetricsImpl getInstance() {
        if (sInstance == null) {
            sInstance = new DeferredDeepLinkingMetricsImpl();
        }
        return sInstance;
    }
}
