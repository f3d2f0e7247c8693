package com.amazon.minerva.client.common.api.callback;

/*
 * Stand-in for the Minerva metrics client library (not served by any registry here).
 */

/**
 * Why a metric event was not recorded.
 */
public enum MetricRecordStatus {
    THROTTLED,
    INVALID_METRIC_EVENT,
    SAMPLED,
    RESPONSE_NOT_SUPPPORTED
}
