package com.amazon.mShop.publicurl;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.mShop.metrics.MetricsDcmWrapper;

/**
 * Utility class for logging customized metrics
 */
class DeepLinkMetricUtils {

    /**
     * @param programName MetricEvent name
     * @param counterToIncrement name of counter to increment
     */
    public void logMetric(String programName, String counterToIncrement) {
        MetricEvent metricEvent = MetricsDcmWrapper.getInstance().createMetricEvent(programName);
        metricEvent.incrementCounter(counterToIncrement, 1.0);
        MetricsDcmWrapper.getInstance().logMetricEvent(metricEvent);
    }
}
