/*
 * Keeps one process-wide MinervaWrapperService handle and passes events through it.
 * MinervaMGFMetricApi.record first gets a wrapper event for the group and schema IDs from
 * createMetricEvent, fills it through the adapter, then hands it to record.
 */
package com.amazon.mShop.mgf.metrics.api;

import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.platform.service.ShopKitProvider;

/**
 * @hide
 * It acts like a layer between mgf lib and minervawrapper lib.
 */
public class MGFMinervaEngine {
    /**
     * Built eagerly when the class initializes, so the service lookup runs only once per class
     * load.
     */
    private static final MGFMinervaEngine instance = new MGFMinervaEngine();

    private MinervaWrapperService minervaWrapperService;

    private MGFMinervaEngine() {
        minervaWrapperService = ShopKitProvider.getService(MinervaWrapperService.class);
    }

    public static MGFMinervaEngine getInstance() {
        return instance;
    }

    public MinervaWrapperMetricEvent createMetricEvent(String schemaGroupId, String schemaId) {
        return minervaWrapperService.createMetricEvent(schemaGroupId, schemaId);
    }

    public void record(MinervaWrapperMetricEvent metricEvent) {
        minervaWrapperService.recordMetricEvent(metricEvent);
    }
}
