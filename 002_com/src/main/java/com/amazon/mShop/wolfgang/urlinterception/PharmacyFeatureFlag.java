/*
 * Decides whether the pharmacy feature is available, and supplies the not-supported route as the
 * fallback when it is not. Availability needs both a non-null store modes service and a T1 weblab
 * treatment.
 */
package com.amazon.mShop.wolfgang.urlinterception;

import com.amazon.core.services.metrics.dcm.DcmEvent;
import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.router.FeatureFlag;
import com.amazon.mShop.router.Route;
import com.amazon.mShop.storemodes.service.StoreModesService;

public class PharmacyFeatureFlag implements FeatureFlag {

    private final Dependencies dependencies;

    public PharmacyFeatureFlag(final Dependencies dependencies) {
        this.dependencies = dependencies;
    }

    @Override
    public boolean isFeatureEnabled() {
        // Short-circuits: with no store modes service, the weblab is not queried and no metric is
        // logged.
        return isStoreModeEnabled() && isPharmacyEnabled();
    }

    @Override
    public Route fallbackRoute() {
        return dependencies.notSupportedRoute();
    }

    private boolean isStoreModeEnabled() {
        return dependencies.storeModesService() != null;
    }

    private boolean isPharmacyEnabled() {
        final boolean isEnabled = isWeblabEnabled(WOLFGANG_TREATMENT_ID);
        if (!isEnabled) {
            // Counted only on the disabled path, under the WolfgangUrlHandler event.
            logCounter(METRIC_NOT_ENABLED);
        }

        return isEnabled;
    }

    private boolean isWeblabEnabled(final String weblabId) {
        // Calling equalsIgnoreCase on the literal makes a null treatment count as disabled; t1
        // also matches, and any other treatment gives false.
        return "T1".equalsIgnoreCase(dependencies.weblabService().getTreatmentWithTrigger(weblabId,"C"));
    }

    /**
     * Each call creates, counts and records its own event.
     */
    private void logCounter(final String metricCounter) {
        final DcmEvent dcmEvent = dependencies.dcmMetricsProvider().createEvent(METRIC_EVENT_NAME);
        dcmEvent.addCount(metricCounter);
        dcmEvent.record();
    }

    public interface Dependencies {
        PharmacyNotSupportedRoute notSupportedRoute();
        DcmMetricsProvider dcmMetricsProvider();
        StoreModesService storeModesService();
        WeblabService weblabService();
    }

    private static final String METRIC_EVENT_NAME = "WolfgangUrlHandler";
    private static final String METRIC_NOT_ENABLED = "not_enabled";
    private static final String WOLFGANG_TREATMENT_ID = "WOLFGANG_MSHOP_ANDROID_283273";
}
