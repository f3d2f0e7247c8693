/*
 * Reports one named value to two metric services: an event from the wrapper metric service, tagged
 * with marketplace, app version, app flavor and OS version, and a counter in a DCM event named
 * MShopSWClientEvent. A new event of each kind is created and recorded on every call. The class is
 * static only.
 */
package com.amazon.mShop.serviceWorker;

import android.text.TextUtils;

import com.amazon.core.services.metrics.dcm.DcmEvent;
import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.platform.service.ShopKitProvider;

public class MShopServiceWorkerClientMetrics {

    /**
     * Counts a single occurrence by recording the value 1.
     */
    public static void recordValue(String metricName) {
        recordValue(metricName, 1);
    }

    public static void recordValue(String metricName, long metricValue) {
        // A null or empty name records nothing and looks up no service.
        if (!TextUtils.isEmpty(metricName)) {
            MinervaWrapperService minervaWrapperService =
                    ShopKitProvider.getService(MinervaWrapperService.class);

            MinervaWrapperMetricEvent minervaWrapperMetricEvent =
                    minervaWrapperService.createMetricEvent("92xfsngw", "int9/2/0d330400");
            minervaWrapperMetricEvent.addLong(metricName, metricValue);
            minervaWrapperMetricEvent.addPredefined(MinervaWrapperPredefinedKeys.MARKETPLACE);
            minervaWrapperMetricEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_VERSION);
            minervaWrapperMetricEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_FLAVOR);
            minervaWrapperMetricEvent.addPredefined(MinervaWrapperPredefinedKeys.OS_VERSION);
            minervaWrapperService.recordMetricEvent(minervaWrapperMetricEvent);

            // The cast keeps the low 32 bits of a long outside int range, so 4294967297 reaches
            // the counter as 1.
            logCounter(metricName, (int) metricValue);
        }
    }

    private static void logCounter(String name, int amount) {
        DcmMetricsProvider metricsProvider = ShopKitProvider.getService(DcmMetricsProvider.class);
        DcmEvent event = metricsProvider.createEvent("MShopSWClientEvent");
        event.addCount(name, amount);
        event.record();
    }

    /**
     * Blocks instantiation; only the static methods are used.
     */
    private MShopServiceWorkerClientMetrics() {}
}
