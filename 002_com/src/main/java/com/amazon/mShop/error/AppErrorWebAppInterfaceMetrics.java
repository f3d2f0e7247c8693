/*
 * Builds and records the metrics for AppErrorWebAppInterface. createMetricEvent makes one Minerva
 * event per showError call, and getDcmMetricPrefix makes its DCM name prefix. addCountAndRecord
 * then adds a key and value to that same event, records it, and logs a DCM counter named prefix
 * plus key. One call can pass through it more than once, for example with the evaluate duration
 * and then the error-page count.
 */
package com.amazon.mShop.error;

import android.text.TextUtils;

import com.amazon.core.services.metrics.dcm.DcmEvent;
import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.mShop.mash.PageTypeHelper;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Metrics to determine the usage of {@link AppErrorWebAppInterface}.
 */
class AppErrorWebAppInterfaceMetrics {

    // Minerva metric group id.
    static final String MINERVA_SW_METRIC_GROUP_ID = "0t33k4iq";
    // Minerva metric schema id.
    static final String MINERVA_SW_METRIC_SCHEMA_ID = "qccv/2/05330400";

    // Minerva metric keys for AppErrorWebAppInterface.
    static final String MN_PAGE_TYPE_KEY = "pageType";
    static final String MN_ERROR_CODE_KEY = "errorCode";
    static final String MN_ERROR_DESCRIPTION_KEY = "errorDescription";

    static final String DCM_DELIMITER = ".";
    static final String DCM_METRIC_GROUP = "AppErrIntf";

    public static MinervaWrapperMetricEvent createMetricEvent(String failingUrl, String errorCode, String errorDescription) {
        final MinervaWrapperMetricEvent metricEvent =
            ShopKitProvider.getService(MinervaWrapperService.class)
                           .createMetricEvent(MINERVA_SW_METRIC_GROUP_ID, MINERVA_SW_METRIC_SCHEMA_ID);
        // String.valueOf turns a null argument into "null", so the event can still be built for
        // calls that will fail validation.
        metricEvent.addString(MN_PAGE_TYPE_KEY, String.valueOf(PageTypeHelper.getPageType(failingUrl)));
        metricEvent.addString(MN_ERROR_CODE_KEY, String.valueOf(errorCode));
        metricEvent.addString(MN_ERROR_DESCRIPTION_KEY, String.valueOf(errorDescription));

        // Add pre-defined metrics that come in handy when analyzing the stats.
        metricEvent.addPredefined(MinervaWrapperPredefinedKeys.MARKETPLACE);
        metricEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_VERSION);
        metricEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_FLAVOR);
        metricEvent.addPredefined(MinervaWrapperPredefinedKeys.OS_VERSION);

        return metricEvent;
    }

    public static void addCountAndRecord(
            final MinervaWrapperMetricEvent metricEvent,
            final String dcmPrefix,
            final String key,
            final long value) {
        // Nothing is recorded to either service when the event, prefix or key is missing.
        if (metricEvent == null || TextUtils.isEmpty(dcmPrefix) || TextUtils.isEmpty(key)) {
            return;
        }

        // The caller reuses one event object, so each later record also carries the keys added
        // before it.
        metricEvent.addLong(key, value);
        ShopKitProvider.getService(MinervaWrapperService.class).recordMetricEvent(metricEvent);
        logDCMCounter(dcmPrefix + key, value);
    }

    /**
     * With page type P, code "404" and description "Not Found", this gives "P.404.Not Found.", and
     * key "invalidArgs" then makes the counter "P.404.Not Found.invalidArgs".
     */
    public static String getDcmMetricPrefix(String failingUrl, String errorCode, String errorDescription) {
        return String.valueOf(PageTypeHelper.getPageType(failingUrl))
                .concat(DCM_DELIMITER)
                .concat(String.valueOf(errorCode))
                .concat(DCM_DELIMITER)
                .concat(String.valueOf(errorDescription))
                .concat(DCM_DELIMITER);
    }

    /**
     * Creates and records a fresh DCM event for each counter.
     */
    private static void logDCMCounter(String metric, long value) {
        DcmEvent dcmEvent = ShopKitProvider.getService(DcmMetricsProvider.class).createEvent(DCM_METRIC_GROUP);
        // The long is clamped to fit an int: a value of 3000000000 is logged as 2147483647.
        dcmEvent.addCount(
            metric,
            (value <= Integer.MAX_VALUE) ?
            (int) value : Integer.MAX_VALUE /* Max int */);
        dcmEvent.record();
    }

    // Make the class non-instantiable.
    private AppErrorWebAppInterfaceMetrics() {
    }
}
