package com.amazon.mShop.storemodes.metrics;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.net.RefMarkerObserver;
import com.amazon.mShop.storemodes.configurations.StoreConfig;

/**
 * Logs what customers do in store modes: as ref markers "nav_" + the store's ref marker + "_" +
 * what happened (for Fresh's bar hidden, "nav_f_b_h"), or as counters of the store modes program.
 */
public final class StoreModesMetricsLogger {

    private static final String PROGRAM_NAME = "StoreModes";

    private StoreModesMetricsLogger() {
    }

    /**
     * Logs the store's ref marker for {@code identifier}; nothing without a store.
     */
    public static void logMetrics(final StoreConfig storeConfig, final String identifier) {
        if (storeConfig != null) {
            logStoreModesMetrics("nav_" + storeConfig.getValue("storeRefmarker") + "_" + identifier, true);
        }
    }

    /**
     * @param isRefMarker true to log {@code name} as a ref marker of a customer's action, false to
     * count it as an event of the store modes program, such as a failure
     */
    public static void logStoreModesMetrics(final String name, final boolean isRefMarker) {
        if (isRefMarker) {
            RefMarkerObserver.logRefMarker(name);
            return;
        }
        final MetricEvent event = MetricsDcmWrapper.getInstance().createMetricEvent(PROGRAM_NAME);
        event.addCounter(name, 1);
        MetricsDcmWrapper.getInstance().logMetricEvent(event);
    }
}
