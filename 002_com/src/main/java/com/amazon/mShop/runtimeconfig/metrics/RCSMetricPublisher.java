/*
 * Sends runtime-config counter and latency metrics through MinervaWrapperService, gated by a
 * weblab treatment. Each public method first checks isMinervaMigrationEnabled() and returns
 * silently unless the treatment is T2 or T3. It then builds an event with createEvent(), adds one
 * counter or latency field and records it. The service is looked up from ShopKitProvider on every
 * call rather than stored, and the class has no fields.
 */
package com.amazon.mShop.runtimeconfig.metrics;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.platform.service.ShopKitProvider;

import javax.inject.Inject;

/**
 * This class publishes the metrics from Ssnap Config Service to Minerva.
 */
public class RCSMetricPublisher {

    /**
     * EventLogger reads the same weblab but records unless the treatment is T3, while this class
     * records only on T2 or T3; so T2 sends metrics to both, T3 only here, and any other treatment
     * only through EventLogger.
     */
    static final String MSHOP_IOS_RCS_MINERVA_MIGRATION_WEBLAB = "MSHOP_ANDROID_RCS_MINERVA_MIGRATION_656056";

    @Inject
    public RCSMetricPublisher(){

    }

    /** This is used for incrementing the counters in Minerva by 1. */
    public void recordCounterEvent(final String eventName, final String configName) {
        // The overload checks the treatment again, so the weblab is read twice per call and the
        // event is recorded only if both reads pass.
        if (this.isMinervaMigrationEnabled()) {
            this.recordCounterEvent(eventName, 1L, configName);
        }
    }

    /** This is used for incrementing the counters in Minerva by some other number. */
    public void recordCounterEvent(final String eventName, final long counter, final String configName) {
        if (this.isMinervaMigrationEnabled()) {
            final MinervaWrapperService minervaWrapperService = ShopKitProvider.getService(MinervaWrapperService.class);
            final MinervaWrapperMetricEvent metricEvent = this.createEvent(eventName, configName);
            metricEvent.addLong(MinervaConstants.FIELD_COUNTER_KEY, counter);
            minervaWrapperService.recordMetricEvent(metricEvent);
        }
    }

    /** This is used for flushing the timer metrics in Minerva. */
    public void recordTimerEvent(final String eventName, final double timeTakenInMills, final String configName) {
        // The latency is not measured here; callers pass an already computed duration, stored as a
        // double under the fetch-latency field.
        if (this.isMinervaMigrationEnabled()) {
            final MinervaWrapperService minervaWrapperService = ShopKitProvider.getService(MinervaWrapperService.class);
            final MinervaWrapperMetricEvent metricEvent = this.createEvent(eventName, configName);
            metricEvent.addDouble(MinervaConstants.FIELD_FETCH_CONFIG_LATENCY, timeTakenInMills);
            minervaWrapperService.recordMetricEvent(metricEvent);
        }
    }

    /**
     * Every event gets the same group and schema ids and six predefined keys, so counter and timer
     * events differ only in their event name, config name and single value field.
     */
    private MinervaWrapperMetricEvent createEvent(final String eventName, final String configName){
        final MinervaWrapperService minervaWrapperService = ShopKitProvider.getService(MinervaWrapperService.class);
        final MinervaWrapperMetricEvent metricEvent = minervaWrapperService
                .createMetricEvent(MinervaConstants.METRIC_GROUP_ID, MinervaConstants.SCHEMA_ID);
        metricEvent.addPredefined(MinervaWrapperPredefinedKeys.MARKETPLACE_ID);
        metricEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_NAME);
        metricEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_VERSION);
        metricEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_BUILD_TYPE);
        metricEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_FLAVOR);
        metricEvent.addPredefined((MinervaWrapperPredefinedKeys.OS_VERSION));
        metricEvent.addString(MinervaConstants.FIELD_EVENT_NAME_KEY, eventName);
        metricEvent.addString(MinervaConstants.FIELD_CONFIG_NAME_KEY, configName);
        return metricEvent;
    }

    private boolean isMinervaMigrationEnabled() {
        final String treatment = ShopKitProvider.getService(WeblabService.class)
                .getTreatmentWithTrigger(MSHOP_IOS_RCS_MINERVA_MIGRATION_WEBLAB, "C");
        // Calling equals on the literal means a null treatment gives false instead of throwing.
        return "T2".equals(treatment) || "T3".equals(treatment);
    }

    static class MinervaConstants {
        private static final String METRIC_GROUP_ID = "r1y9a436";
        private static final String SCHEMA_ID = "vjiw/2/02330400";

        private static final String FIELD_COUNTER_KEY = "count";
        private static final String FIELD_EVENT_NAME_KEY = "eventName";
        private static final String FIELD_CONFIG_NAME_KEY = "configName";
        private static final String FIELD_FETCH_CONFIG_LATENCY = "fetchRemoteConfigLatency";
    }
}
