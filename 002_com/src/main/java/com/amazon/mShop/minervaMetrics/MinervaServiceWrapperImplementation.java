package com.amazon.mShop.minervaMetrics;

import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Sends counter metrics, named by a keyword, to Minerva through the app's {@link MinervaWrapperService}.
 */
public class MinervaServiceWrapperImplementation {

    static final String GROUP_ID = "mshopcounters";
    static final String SCHEMA_ID = "mshopcounters/2/01330400";

    private static final MinervaServiceWrapperImplementation INSTANCE = new MinervaServiceWrapperImplementation();

    public static MinervaServiceWrapperImplementation getMinervaServiceWrapperImplementation() {
        return INSTANCE;
    }

    /**
     * Records one occurrence of the metric named {@code metricKeyword}; nothing is recorded while
     * the Minerva service is not registered.
     */
    public void sendMetricsToMinerva(String metricKeyword) {
        final MinervaWrapperService service = ShopKitProvider.getServiceOrNull(MinervaWrapperService.class);
        if (service == null) {
            return;
        }
        final MinervaWrapperMetricEvent event = service.createMetricEvent(GROUP_ID, SCHEMA_ID);
        event.addString("metric", metricKeyword);
        event.addPredefined(MinervaWrapperPredefinedKeys.APP_VERSION);
        event.addLong("count", 1L);
        service.recordMetricEvent(event);
    }
}
