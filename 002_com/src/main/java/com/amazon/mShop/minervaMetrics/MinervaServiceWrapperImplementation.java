package com.amazon.mShop.minervaMetrics;

import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Sends the data usage popups' counters to Minerva: one event per call, counting 1 under the
 * given metric name.
 */
public final class MinervaServiceWrapperImplementation {

    /**
     * Group and schema of the popup counters (this build's names: no file gives them).
     */
    private static final String GROUP_ID = "datausagepopup";
    private static final String SCHEMA_ID = "datausagepopup/1/counters";

    private static final MinervaServiceWrapperImplementation INSTANCE = new MinervaServiceWrapperImplementation();

    private MinervaServiceWrapperImplementation() {
    }

    public static MinervaServiceWrapperImplementation getMinervaServiceWrapperImplementation() {
        return INSTANCE;
    }

    public void sendMetricsToMinerva(String metricName) {
        MinervaWrapperService minervaWrapperService = ShopKitProvider.getService(MinervaWrapperService.class);
        MinervaWrapperMetricEvent event = minervaWrapperService.createMetricEvent(GROUP_ID, SCHEMA_ID);
        event.addLong(metricName, 1L);
        minervaWrapperService.recordMetricEvent(event);
    }
}
