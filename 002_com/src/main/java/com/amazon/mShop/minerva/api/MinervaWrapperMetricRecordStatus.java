package com.amazon.mShop.minerva.api;

/**
 * Why a metric event was not recorded.
 */
public enum MinervaWrapperMetricRecordStatus {
    INVALID_METRIC_EVENT,
    SAMPLED,
    THROTTLED,
    RESPONSE_NOT_SUPPPORTED
}
