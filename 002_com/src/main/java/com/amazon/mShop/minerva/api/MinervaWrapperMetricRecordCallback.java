package com.amazon.mShop.minerva.api;

/**
 * Told when a metric event could not be recorded.
 */
public interface MinervaWrapperMetricRecordCallback {

    void onError(MinervaWrapperMetricRecordStatus status, MinervaWrapperMetricEvent event);
}
