package com.amazon.mas.client.iap.metric;

/**
 * Simple interface that provides a Record operation to record metric
 */
public interface IapMetricRecorder {

    /**
     * Called once for each metric that is required or allowed as optional.
     */
    void recordMetric(IapMetric metric);

}
