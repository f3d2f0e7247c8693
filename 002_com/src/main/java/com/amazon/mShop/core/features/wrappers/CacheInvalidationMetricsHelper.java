package com.amazon.mShop.core.features.wrappers;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * Expose metric logging methods for DCM and Minerva.
 */
public class CacheInvalidationMetricsHelper {

    /**
     * Mapping for Minerva to DCM metric names.
     */
    private static final Map<MinervaMetricName, MetricName> minervaDCMMetricMapping =
            ImmutableMap.<MinervaMetricName, MetricName>builder()
                    .put(MinervaMetricName.TAG_APPENDED_TO_URL, MetricName.TAG_APPENDED_TO_URL)
                    .put(MinervaMetricName.RESOURCE_TAG_CREATED, MetricName.RESOURCE_TAG_CREATED)
                    .put(MinervaMetricName.RESOURCE_TAG_INVALIDATED, MetricName.RESOURCE_TAG_INVALIDATED)
                    .put(MinervaMetricName.GRV_LATENCY, MetricName.GET_VERSIONS_REQUEST_LATENCY)
                    .put(MinervaMetricName.GRV_CONNECTION_TIMEOUT_ERROR, MetricName.GET_VERSIONS_RESPONSE_CONNECTION_ERROR)
                    .put(MinervaMetricName.GRV_CONNECTION_NETWORK_ERROR, MetricName.GET_VERSIONS_RESPONSE_CONNECTION_ERROR)
                    .put(MinervaMetricName.GRV_CONNECTION_PARSE_ERROR, MetricName.RESOURCE_VERSIONS_RESPONSE_PARSING_ERROR)
                    .put(MinervaMetricName.GRV_DATA_THROTTTLE_ERROR, MetricName.GET_VERSIONS_RESPONSE_DATA_ERROR)
                    .put(MinervaMetricName.GRV_DATA_PROCESSING_ERROR, MetricName.GET_VERSIONS_RESPONSE_DATA_ERROR)
                    .put(MinervaMetricName.GRV_DATA_RESOURCE_ID_ERROR, MetricName.GET_VERSIONS_RESPONSE_DATA_ERROR)
                    .put(MinervaMetricName.CSI_CONFIG_NOT_FOUND, MetricName.CONFIG_NOT_FOUND)
                    .put(MinervaMetricName.INVALID_CSI_CONFIG, MetricName.INVALID_JSON)
                    .put(MinervaMetricName.CSI_INVALIDATION_EVENT, MetricName.CSI_INVALIDATION_EVENT)
                    .put(MinervaMetricName.CSI_RESOURCE_INVALIDATED, MetricName.CSI_RESOURCE_INVALIDATED)
                    .put(MinervaMetricName.CSI_NO_RESOURCE_INVALIDATED, MetricName.CSI_NO_RESOURCE_INVALIDATED)
                    .put(MinervaMetricName.WEB_VIEW_CACHE_CLEARED, MetricName.WEB_VIEW_CACHE_CLEARED)
                    .build();
    private final MetricsHelper metricsHelper;

    public CacheInvalidationMetricsHelper(final MetricsHelper metricsHelper) {
        this.metricsHelper = metricsHelper;
    }

    /**
     * Logs a counter metric.
     *
     * @param minervaMetricName the metric name
     */
    public void logCounter(final MinervaMetricName minervaMetricName) {
        // The two checks below read the treatment separately. C logs to DCM only, T1 to both DCM
        // and Minerva, T2 to Minerva only, and any other treatment logs to neither.
        if (shouldLogMetricWithDCM()) {
            // Several Minerva names share one DCM name, so DCM totals are coarser. For example,
            // the three GRV data errors all count as GET_VERSIONS_RESPONSE_DATA_ERROR. UNKNOWN has
            // no entry and is skipped for DCM but still reaches Minerva.
            final MetricName dcmMetricName = minervaDCMMetricMapping.get(minervaMetricName);
            if (dcmMetricName != null) {
                metricsHelper.logCounter(dcmMetricName);
            }
        }
        if (shouldLogMetricWithMinerva()) {
            // A Minerva counter is one event with value 1, not an increment of a stored total.
            logCounter(minervaMetricName, 1L);
        }
    }

    /**
     * Logs a metric with the given value to Minerva.
     *
     * @param minervaMetricName the metric name
     * @param value             the value to record
     */
    private void logCounter(final MinervaMetricName minervaMetricName, final long value) {
        final MinervaWrapperService minervaWrapperService = ShopKitProvider.getService(MinervaWrapperService.class);
        final MinervaWrapperMetricEvent metricEvent =
                minervaWrapperService.createMetricEvent(
                        "9xxyei8k",
                        "hj41/2/02330400"
                );

        // Counters and timers share this one event shape, so only the metric name tells them apart
        // in Minerva.
        metricEvent.addString("metric", minervaMetricName.getName());
        metricEvent.addLong("value", value);
        metricEvent.addString("platform", "android");
        metricEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_BUILD_TYPE);
        metricEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_VERSION);

        minervaWrapperService.recordMetricEvent(metricEvent);
    }

    /**
     * Logs a Timer metric.
     *
     * @param minervaMetricName the metric name
     * @param timeInMillis      the duration of the event
     */
    public void logTimer(final MinervaMetricName minervaMetricName, final long timeInMillis) {
        if (shouldLogMetricWithDCM()) {
            final MetricName dcmMetricName = minervaDCMMetricMapping.get(minervaMetricName);
            if (dcmMetricName != null) {
                metricsHelper.logTimer(dcmMetricName, timeInMillis);
            }
        }
        if (shouldLogMetricWithMinerva()) {
            // Minerva has no separate timer here. The duration in milliseconds becomes the event's
            // value, so a 250 ms request records value 250.
            logCounter(minervaMetricName, timeInMillis);
        }
    }

    /**
     * Check if we need to log the metric to DCM.
     * The wrapper will log the metrics to DCM for C and T1 treatments.
     *
     * @return true if we need to log the metrics, false otherwise.
     */
    private boolean shouldLogMetricWithDCM() {
        // The treatment is fetched again on every call and never cached, so each log call queries
        // the weblab service twice.
        final String minervaMigrationWeblabTreatment = getMinervaMigrationWeblabTreatment();
        return "C".equals(minervaMigrationWeblabTreatment) ||
                "T1".equals(minervaMigrationWeblabTreatment);
    }

    /**
     * Check if we need to log metric to Minerva.
     * The wrapper will log the metrics to Minerva for T1 and T2 treatments.
     *
     * @return true if we need to log the metrics, false otherwise.
     */
    boolean shouldLogMetricWithMinerva() {
        final String minervaMigrationWeblabTreatment = getMinervaMigrationWeblabTreatment();
        return "T1".equals(minervaMigrationWeblabTreatment) ||
                "T2".equals(minervaMigrationWeblabTreatment);
    }

    /**
     * Get the treatment for the Weblab for the migration to Minerva
     *
     * @return treatment for the Weblab
     */
    private String getMinervaMigrationWeblabTreatment() {
        // "C" is the fallback treatment, which sends metrics to DCM only.
        return ShopKitProvider.getService(WeblabService.class)
                .getTreatmentWithTrigger(
                        "MSHOP_ANDROID_ACIS_653736", "C");
    }
}
