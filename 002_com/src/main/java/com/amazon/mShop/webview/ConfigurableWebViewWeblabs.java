package com.amazon.mShop.webview;

import android.util.Log;

import com.amazon.core.services.metrics.dcm.DcmEvent;
import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.platform.extension.weblab.NoSuchWeblabException;
import com.amazon.platform.service.ShopKitProvider;

/**
 * A helper class that gets appropriate treatment from weblabs for {@link ConfigurableWebView}
 */
public class ConfigurableWebViewWeblabs {

    private static final String TAG = ConfigurableWebViewWeblabs.class.getSimpleName();

    /**
     * Private constructor of ConfigurableWebViewWeblabs (singleton)
     */
    private ConfigurableWebViewWeblabs() {}

    /**
     * Get the instance associated with {@link ConfigurableWebViewWeblabs}
     * @return The instance of {@link ConfigurableWebViewWeblabs}.
     */
    public static ConfigurableWebViewWeblabs getInstance() {
        return INSTANCE;
    }

    // Singleton
    private static final ConfigurableWebViewWeblabs INSTANCE = new ConfigurableWebViewWeblabs();

    /**
     * Convenient method to get appropriate weblab from weblabservice
     * @param weblabName
     * Name of the weblab
     * @param counterName
     * Name of the metric event the counters are logged to
     * @return true if the weblab treatment is T1
     */
    public boolean isWeblabInT1(final String weblabName, final String counterName) {
        final WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
        boolean isWeblabEnabled;
        try {
            // "C" is the fallback treatment. The case-insensitive compare treats "t1" the same as
            // "T1".
            isWeblabEnabled = "T1".equalsIgnoreCase(weblabService.getWeblab(weblabName, "C").getTreatment());
        } catch (final NoSuchWeblabException e) {
            Log.e(TAG, "Weblab " + weblabName + " not found: " + e.getMessage());
            isWeblabEnabled = false;
            // A missing weblab records two counts on the same event name: "not_found" here and
            // "not_enabled" below.
            logCounter(counterName, "not_found");
        }
        // This runs on every call, so each check adds one count.
        logCounter(counterName, isWeblabEnabled ? "enabled" : "not_enabled");
        return isWeblabEnabled;
    }

    private void logCounter(final String metricName, final String counterName) {
        // metricName names the event, and counterName is the count key added to it.
        final DcmEvent event = ShopKitProvider.getService(DcmMetricsProvider.class).createEvent(metricName);
        event.addCount(counterName);
        event.record();
    }
}
