/*
 * Sends the configurable web view's page load metrics to Minerva as events of one fixed group and
 * schema, each tagged with the metric's enum name. shouldMigrateToMinerva reads the weblab that
 * gates the move, and the record methods do not check it themselves. recordCounter and recordTimer
 * both build their event through createEvent, add one value, and record it with the Minerva
 * wrapper service, which is looked up on every call.
 */
package com.amazon.mShop.webview.util;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.mShop.webview.metrics.ConfigurableWebViewMetric;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Records the configurable web view's page load metrics in Minerva, once the app has moved them
 * there.
 */
public final class ConfigurableWebViewMetricUtils {
    private static final String MINERVA_WEBLAB = "MSHOP_ANDROID_CWV_MINERVA_MIGRATION";
    private static final String GROUP_ID = "cwvm1rte";
    private static final String SCHEMA_ID = "cwv/2/02330400";
    private static final ConfigurableWebViewMetricUtils INSTANCE = new ConfigurableWebViewMetricUtils();

    private ConfigurableWebViewMetricUtils() {
    }

    public static ConfigurableWebViewMetricUtils getInstance() {
        return INSTANCE;
    }

    /**
     * True under treatment T1 of the migration weblab; any failure to read it keeps the metrics
     * out of Minerva.
     */
    public static boolean shouldMigrateToMinerva() {
        try {
            // Only an exact "T1" answer returns true; "C", any other treatment or a null answer
            // gives false.
            return "T1".equals(ShopKitProvider.getService(WeblabService.class)
                    .getTreatmentWithoutTrigger(MINERVA_WEBLAB, "C"));
        } catch (RuntimeException e) {
            return false;
        }
    }

    public void recordCounter(ConfigurableWebViewMetric metric) {
        final MinervaWrapperMetricEvent event = createEvent(metric);
        // A counter is one event carrying a count of 1 per call, so three calls for
        // PageLoadSuccess record three events.
        event.addLong("count", 1);
        ShopKitProvider.getService(MinervaWrapperService.class).recordMetricEvent(event);
    }

    public void recordTimer(ConfigurableWebViewMetric metric, double milliseconds) {
        final MinervaWrapperMetricEvent event = createEvent(metric);
        // The duration is stored unchanged under "timer", as the milliseconds the caller passes.
        event.addDouble("timer", milliseconds);
        ShopKitProvider.getService(MinervaWrapperService.class).recordMetricEvent(event);
    }

    private static MinervaWrapperMetricEvent createEvent(ConfigurableWebViewMetric metric) {
        final MinervaWrapperMetricEvent event = ShopKitProvider.getService(MinervaWrapperService.class)
                .createMetricEvent(GROUP_ID, SCHEMA_ID);
        // The metric is identified by its enum name, for example "PageLoadErrorCS2_Resource", so
        // renaming an enum constant changes what is recorded.
        event.addString("metric", metric.name());
        return event;
    }
}
