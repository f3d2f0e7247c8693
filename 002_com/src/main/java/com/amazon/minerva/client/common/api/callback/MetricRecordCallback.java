package com.amazon.minerva.client.common.api.callback;

import com.amazon.minerva.client.common.api.MetricEvent;

/*
 * Stand-in for the Minerva metrics client library (not served by any registry here).
 */

/**
 * Told when a metric event handed to {@link com.amazon.minerva.client.common.api.AmazonMinervaV2}
 * is not recorded.
 */
public interface MetricRecordCallback {

    void onError(MetricRecordStatus status, MetricEvent metricEvent);
}
