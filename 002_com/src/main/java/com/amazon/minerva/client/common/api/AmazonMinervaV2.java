package com.amazon.minerva.client.common.api;

import com.amazon.minerva.client.common.api.callback.MetricRecordCallback;

/*
 * Stand-in for the Minerva metrics client library (not served by any registry here).
 */

/**
 * A metrics client that tells the caller when an event is not recorded.
 */
public interface AmazonMinervaV2 extends AmazonMinerva {

    /**
     * Like {@link #record(MetricEvent)}; an event without namespace, name or values is refused
     * with {@link com.amazon.minerva.client.common.api.callback.MetricRecordStatus#INVALID_METRIC_EVENT}.
     */
    void record(MetricEvent metricEvent, MetricRecordCallback callback);
}
