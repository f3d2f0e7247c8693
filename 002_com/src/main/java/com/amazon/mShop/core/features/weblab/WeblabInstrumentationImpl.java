/*
 * Handles an invalid weblab by logging it at error level with its exception, then counting it. The
 * count goes to the Minerva wrapper service, the MetricsHelper, or both. A treatment fetched at
 * the last app start decides which of these receive it. Each sink records a count of one tagged
 * with the weblab name.
 */
package com.amazon.mShop.core.features.weblab;

import android.util.Log;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.core.features.wrappers.MetricName;
import com.amazon.mShop.core.features.wrappers.MetricsHelper;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.mShop.startup.latency.AppStartWeblab;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Handle weblab client instrumentation.
 */
final class WeblabInstrumentationImpl extends WeblabInstrumentation {

    WeblabInstrumentationImpl(final MetricsHelper metricsHelper) {
        super(metricsHelper);
    }

    /**
     * Logs and records the invalid weblab usage.
     *
     * @param weblabName  The invalid weblab name.
     * @param weblabException The exception raised for the invalid weblab.
     */
    @Override
    void handleInvalidWeblab(final String weblabName, final IllegalStateException weblabException) {
        Log.e(TAG, "Invalid weblab: " + weblabName, weblabException);

        // Routes by treatment: "T2" records to both sinks, "T3" only through
        // logCounterOfInvalidWeblabErrorToCloudWatch. Any other value, including the "C" passed
        // here, only goes through logCounterOfInvalidWeblabErrorToPMET.
        final String treatment = AppStartWeblab.getInstance().getTreatmentFetchedFromLastAppStartV2(
                R.id.MSHOP_MSHOPANDROIDCOREFEATURES_MINERVA_MIGRATION,
                "MSHOP_MSHOPANDROIDCOREFEATURES_MINERVA_MIGRATION_642407",
                "C",
                true);

        if ("T2".equals(treatment)) {
            logCounterOfInvalidWeblabErrorToCloudWatch(weblabName);
            logCounterOfInvalidWeblabErrorToPMET(weblabName);
        } else if ("T3".equals(treatment)) {
            logCounterOfInvalidWeblabErrorToCloudWatch(weblabName);
        } else {
            logCounterOfInvalidWeblabErrorToPMET(weblabName);
        }
    }

    /**
     * Counts the number of invalid weblab errors through Minerva.
     */
    private void logCounterOfInvalidWeblabErrorToCloudWatch(final String weblabName) {
        MinervaWrapperService minervaWrapperService = ShopKitProvider.getService(MinervaWrapperService.class);
        // The event is created from two fixed strings. It then carries a count of 1 under
        // "invalidWeblab", the predefined app version, and the weblab name under "weblab" before
        // it is recorded.
        MinervaWrapperMetricEvent minervaWrapperMetricEvent = minervaWrapperService.createMetricEvent("jasbchkf", "8o28/2/03330410");
        minervaWrapperMetricEvent.addLong("invalidWeblab", 1);
        minervaWrapperMetricEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_VERSION);
        minervaWrapperMetricEvent.addString("weblab", weblabName);
        minervaWrapperService.recordMetricEvent(minervaWrapperMetricEvent);
        Log.d("logCounterOfInvalidWeblabErrorToCloudWatch", "record weblab: " + weblabName);
    }

    /**
     * Counts the number of invalid weblab errors in PMET.
     */
    private void logCounterOfInvalidWeblabErrorToPMET(final String weblabName) {
        // Adds 1 to the INVALID_WEBLAB counter, using the weblab name as the counter's second
        // argument so counts are kept per weblab.
        metricsHelper.logCounter(MetricName.INVALID_WEBLAB, weblabName, (double) 1);
        Log.d("logCounterOfInvalidWeblabErrorToPMET", "record weblab: " + weblabName);
    }

}
