package com.amazon.aee.resolver.impl.utils.minerva;

import com.amazon.aee.resolver.R;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Records the resolver's Minerva metrics, each under the schema id that the caller gives. The
 * Minerva weblab's treatment decides, at each caller, whether these or the legacy metrics are
 * logged.
 */
public final class EEResolverMinervaMetricUtils {

    /** The resolver's Minerva metric group; no file of the program names it. */
    private static final String GROUP_ID = "aeeresolver";

    private EEResolverMinervaMetricUtils() {
    }

    public static String getWeblabTreatmentMinerva() {
        return Weblabs.getWeblab(R.id.MSHOP_AIS_MINERVA_ANDROID_576306_WEBLAB).getTreatment();
    }

    /** Counts one occurrence of the metric. */
    public static void logMetric(String schemaId, String metricName) {
        MinervaWrapperMetricEvent event = createEvent(schemaId);
        event.addLong(metricName, 1L);
        record(event);
    }

    /** Counts one occurrence under the count key, with the metric's value under its name. */
    public static void logMetric(String schemaId, String metricName, String metricValue, String countKey) {
        MinervaWrapperMetricEvent event = createEvent(schemaId);
        event.addString(metricName, metricValue);
        event.addLong(countKey, 1L);
        record(event);
    }

    public static void logLatencyMetric(String schemaId, String metricName, long latencyMillis) {
        MinervaWrapperMetricEvent event = createEvent(schemaId);
        event.addLong(metricName, latencyMillis);
        record(event);
    }

    private static MinervaWrapperMetricEvent createEvent(String schemaId) {
        MinervaWrapperMetricEvent event = ShopKitProvider.getService(MinervaWrapperService.class).createMetricEvent(GROUP_ID, schemaId);
        event.addPredefined(MinervaWrapperPredefinedKeys.APP_VERSION);
        event.addPredefined(MinervaWrapperPredefinedKeys.MARKETPLACE_ID);
        return event;
    }

    private static void record(MinervaWrapperMetricEvent event) {
        ShopKitProvider.getService(MinervaWrapperService.class).recordMetricEvent(event);
    }
}
