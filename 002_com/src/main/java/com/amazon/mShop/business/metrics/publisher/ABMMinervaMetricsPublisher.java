package com.amazon.mShop.business.metrics.publisher;

import android.util.Log;

import com.amazon.mShop.business.metrics.BMMetricsFactory;
import com.amazon.mShop.business.metrics.enums.MinervaSchema;
import com.amazon.mShop.business.metrics.utils.AppDeviceAndCustomerInfoUtils;
import com.amazon.mShop.business.metrics.utils.WeblabUtils;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.platform.service.ShopKitProvider;

/**
 * This is the main class for AB publisher to send metric events to Minerva.
 * Use methods provided by {@link MinervaWrapperMetricEvent} to add the values to the metric event.
 *
 * Example: if you want to add a count to metric event you can use
 *          {@link MinervaWrapperMetricEvent#addLong(String, long)}
 *          if you want to add a string to metric event use
 *          {@link MinervaWrapperMetricEvent#addString(String, String)}
 *
 * Use createMetricEvent to create an empty metric event, then record it to Minerva by calling
 * recordMetricEvent. For counter metrics use logCounterMetricEvent.
 *
 * All metrics are turned on/off by the Weblab "AB_MSHOP_ANDROID_MINERVA_573265", treatment "T1".
 */
public final class ABMMinervaMetricsPublisher {

    private static final String TAG = "ABMMinervaMetricsPublisher";

    private ABMMinervaMetricsPublisher(){
    }

    /**
     * Creates a new MetricEvent which can be recorded using record call.
     *
     * @param constructSchema the schema Type of the metric
     * @return the empty MinervaWrapperMetricEvent object, or null if it could not be created
     */
    public static MinervaWrapperMetricEvent createMetricEvent(MinervaSchema constructSchema) {
        MinervaWrapperMetricEvent metricEvent = null;
        // Each public method checks the weblab itself, so every entry point is gated even when it
        // is called directly.
        if (WeblabUtils.isWeblabEnabledWithReqTreatment("AB_MSHOP_ANDROID_MINERVA_573265", "T1")) {
            try {
                // Returns null when gated off or when creation fails. Callers must handle null.
                metricEvent = ShopKitProvider.getService(MinervaWrapperService.class).
                        createMetricEvent(constructSchema.getGroupId(), constructSchema.getSchemaId());
            } catch (Exception e) {
                // Only the exception's simple class name goes into the DCM event name, so the set
                // of event names stays small. For example, "CreateMetricEvent Failed:
                // NullPointerException".
                String errorMessage = "CreateMetricEvent Failed: " + e.getClass().getSimpleName();
                Log.e(TAG, "Failed To Create MetricEvent: " + e);
                // log errors to DCM
                logErrorMetricsToDCM(errorMessage);
            }
        }
        return metricEvent;
    }

    /**
     * Records a metric event with a count of 1.
     *
     * @param counterSchema the schema Type of the counter metric
     * @param eventName name of the event
     */
    public static void logCounterMetricEvent(MinervaSchema counterSchema, String eventName) {
        if (WeblabUtils.isWeblabEnabledWithReqTreatment("AB_MSHOP_ANDROID_MINERVA_573265", "T1")) {
            try {
                // A null result from createMetricEvent makes addLong throw. That exception is
                // caught below and reported to DCM as a counter failure.
                MinervaWrapperMetricEvent mWlme = createMetricEvent(counterSchema);
                // A counter event is a single "count" field set to 1. Common fields are added by
                // recordMetricEvent.
                mWlme.addLong("count", 1L);
                recordMetricEvent(mWlme, eventName);
            } catch (Exception e) {
                String errorMessage = "CounterMinervaLoggingFailed: " + e.getClass().getSimpleName();
                Log.e(TAG, "Failed To Send Counter Metrics to Minerva: " + e);
                logErrorMetricsToDCM(errorMessage);
            }
        }
    }

    /**
     * This will add common fields and send the metric to Minerva.
     *
     * @param metricEvent Minerva event infomation
     * @param eventName name of the event
     */
    public static void recordMetricEvent(MinervaWrapperMetricEvent metricEvent, String eventName) {
        if (WeblabUtils.isWeblabEnabledWithReqTreatment("AB_MSHOP_ANDROID_MINERVA_573265", "T1")) {
            try {
                MinervaWrapperService minervaWrapperService = ShopKitProvider.getService(MinervaWrapperService.class);
                // Common fields are added just before recording, so events from createMetricEvent
                // carry them without the caller adding them.
                addCommonFields(metricEvent, eventName);
                minervaWrapperService.recordMetricEvent(metricEvent);
            } catch (Exception e) {
                String errorMessage = "RecordMetricEventFailed: " + e.getClass().getSimpleName();
                Log.e(TAG, "Failed To Record MetricEvent to Minerva: " + e);
                // log errors to DCM
                logErrorMetricsToDCM(errorMessage);
            }
        }
    }

    //Adds common fields such as country marketplace to each Minerva Metric Event
    private static void addCommonFields(MinervaWrapperMetricEvent metricEvent, String eventName) {
        // This name comes from AppDeviceAndCustomerInfoUtils, giving "AmazonBusiness" or
        // "AmazonBusinessIN". DCM dimensions use their own "AB..." naming instead.
        metricEvent.addString("appName", AppDeviceAndCustomerInfoUtils.getAppName("UnknownApp"));
        // "UnknownLocale" is recorded when the locale cannot be read.
        metricEvent.addString("locale", AppDeviceAndCustomerInfoUtils.getLocale());
        metricEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_VERSION);
        metricEvent.addPredefined(MinervaWrapperPredefinedKeys.OS_VERSION);
        metricEvent.addPredefined(MinervaWrapperPredefinedKeys.MARKETPLACE);
        metricEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_BUILD_TYPE);
        metricEvent.addPredefined(MinervaWrapperPredefinedKeys.MODEL);
        // "event" holds the caller's event name, which separates events that share a schema.
        metricEvent.addString("event", eventName);
    }

    //logs metrics errors to DCM
    private static void logErrorMetricsToDCM(String subEvent) {
        // Failures are reported through DCM rather than Minerva, so a Minerva failure can still be
        // counted and cannot call back into this class.
        BMMetricsFactory.getMetricsPublisher().logMetricEvent("BusinessTorriFenMetrics",
                                                              TAG, subEvent);
    }
}
