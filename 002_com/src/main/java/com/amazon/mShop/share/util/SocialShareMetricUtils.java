package com.amazon.mShop.share.util;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.MetricEvent;
import com.amazon.client.metrics.MetricsFactory;
import com.amazon.core.services.context.ContextService;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Records the counters of social sharing.
 */
public final class SocialShareMetricUtils {
    private static final String PROGRAM_NAME = "SocialShare";
    private static final String SOURCE_NAME = "SocialShareAndroid";

    private SocialShareMetricUtils() {
    }

    /**
     * Records the counter with the given count, as one metric event.
     */
    public static void logCounter(String counterName, int count) {
        final MetricsFactory metricsFactory =
                AndroidMetricsFactoryImpl.getInstance(ShopKitProvider.getService(ContextService.class).getAppContext());
        final MetricEvent metricEvent = metricsFactory.createMetricEvent(PROGRAM_NAME, SOURCE_NAME);
        metricEvent.addCounter(counterName, count);
        metricsFactory.record(metricEvent);
    }
}
