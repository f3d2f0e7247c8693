/*
 * Reports one client-side versus server-side deep link discrepancy through three channels in turn.
 * First an event carrying a fixed schema id and the given deep link id is logged under the shared
 * producer id. Then a ClientSideDeepLink DCM event gets one count and is recorded, and finally a
 * detail-page discrepancy counter metric is recorded and emitted.
 */
package com.amazon.mShop.deeplink.metrics;

import com.amazon.core.services.metrics.dcm.DcmEvent;
import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.mShop.deeplink.metrics.minervaMetrics.DetailPageClientSideServerSideDiscrepanciesEventMetric;
import com.amazon.mShop.metrics.api.MShopEventLogger;
import com.amazon.mShop.metrics.events.core.ClientSideServerSideDeepLinkDiscrepancies;
import com.amazon.platform.service.ShopKitProvider;

public class ClientSideServerSideDeepLinkDiscrepanciesEventEmitter {
    public static void emit(String deeplinkId) {
        ClientSideServerSideDeepLinkDiscrepancies event = new ClientSideServerSideDeepLinkDiscrepancies();
        event.setSchemaId("MShop.ClientSideServerSideDeepLinkDiscrepancies.2");
        event.setDeeplinkId(deeplinkId);

        // The logger and the DCM provider are looked up on every call, so each call sends one
        // report to each channel.
        ShopKitProvider.getService(MShopEventLogger.class)
                .log(new ClientSideServerSideDeepLinkDiscrepanciesEvent(event), Consts.PRODUCER_ID);
        DcmEvent dcmEvent = ShopKitProvider.getService(DcmMetricsProvider.class).createEvent("ClientSideDeepLink");
        dcmEvent.addCount("DetailPageClientSideServerSideDiscrepancies");
        dcmEvent.record();
        new DetailPageClientSideServerSideDiscrepanciesEventMetric().recordCounterMetricAndEmit();
    }
}
