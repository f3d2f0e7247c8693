/*
 * Records permission-service counters and timers to one or both metrics backends. Each business or
 * error call reads two independent migration flags. With DCM on, it bumps a counter on the shared
 * MetricsFactory. With Minerva on, it builds a schema-bound event holding a type string and a
 * count of 1, then hands it to the Minerva wrapper. Both, either or neither may fire, while timers
 * go only to the MetricsFactory. Overloads that take a PermissionRequest add its feature and
 * request ids to what is recorded.
 */
package com.amazon.mShop.permission.metrics;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.mShop.permission.v2.service.PermissionRequest;
import com.amazon.mShop.permission.v2.service.SMASHPermissionRequest;
import com.amazon.mShop.permission.v2.service.SSNAPPermissionRequest;
import com.amazon.mShop.permission.v2.util.MinervaMigrationHelper;

import javax.inject.Inject;

public class EventLogger {
    private final MetricsFactory metricsFactory;
    private final MinervaWrapperService minervaWrapperService;

    /**
     * These are the field names written into the Minerva events below.
     */
    static final String BUSINESS_METRIC_KEY = "APSAndroidBusiness";
    static final String ERROR_METRIC_KEY = "Error";
    static final String BUSINESS_TYPE_KEY = "businessType";
    static final String ERROR_TYPE_KEY = "errorType";
    static final String FEATURE_RESOURCE_ID_KEY = "featureID_resourceID";
    private static final String GROUP_ID = "vursete1";
    /**
     * The schema ids are split only by string concatenation, and the joined string is what
     * createMetricEvent receives.
     */
    private static final String BUSINESS_SCHEMA_ID = "2s7l"
            + "/2"
            + "/04330400";
    private static final String ERROR_SCHEMA_ID = "3lwy"
            + "/2"
            + "/01330400";

    @Inject
    public EventLogger(MetricsFactory metricsFactory, MinervaWrapperService minervaWrapperService) {
        this.metricsFactory = metricsFactory;
        this.minervaWrapperService = minervaWrapperService;
    }

    public void recordBusinessEvent(String businessType) {
        MinervaMigrationHelper helper = MinervaMigrationHelper.INSTANCE;
        // The flags are checked separately, so with both on a single call records to both
        // backends.
        if (helper.isDCMEnabled()) recordEventWithDCM(businessType);

        if (helper.isMinervaEnabled()) {
            MinervaWrapperMetricEvent metricEvent = createBusinessMetric();
            metricEvent.addString(BUSINESS_TYPE_KEY, businessType);
            metricEvent.addLong(BUSINESS_METRIC_KEY, 1);
            minervaWrapperService.recordMetricEvent(metricEvent);
        }
    }

    /**
     * For a PermissionRequest, the Minerva event also carries featureId_requestId, so feature
     * "cam" with request "r1" gives "cam_r1". The DCM side records two counters.
     */
    public void recordBusinessEvent(String businessType, PermissionRequest request) {
        MinervaMigrationHelper helper = MinervaMigrationHelper.INSTANCE;
        if (helper.isDCMEnabled()) recordEventWithDCM(businessType, request);

        if (helper.isMinervaEnabled()) {
            MinervaWrapperMetricEvent metricEvent = createBusinessMetric();
            metricEvent.addString(BUSINESS_TYPE_KEY, businessType);
            metricEvent.addString(FEATURE_RESOURCE_ID_KEY, request.getFeatureId() + "_" + request.getRequestId());
            metricEvent.addLong(BUSINESS_METRIC_KEY, 1);
            minervaWrapperService.recordMetricEvent(metricEvent);
        }
    }

    public void recordErrorEvent(String errorType) {
        MinervaMigrationHelper helper = MinervaMigrationHelper.INSTANCE;
        if (helper.isDCMEnabled()) recordEventWithDCM(errorType);

        if (helper.isMinervaEnabled()) {
            MinervaWrapperMetricEvent metricEvent = createErrorMetric();
            metricEvent.addString(ERROR_TYPE_KEY, errorType);
            metricEvent.addLong(ERROR_METRIC_KEY, 1);
            minervaWrapperService.recordMetricEvent(metricEvent);
        }
    }

    public void recordErrorEvent(String errorType, PermissionRequest request) {
        MinervaMigrationHelper helper = MinervaMigrationHelper.INSTANCE;
        if (helper.isDCMEnabled()) recordEventWithDCM(errorType, request);

        if (helper.isMinervaEnabled()) {
            MinervaWrapperMetricEvent metricEvent = createErrorMetric();
            metricEvent.addString(ERROR_TYPE_KEY, errorType);
            metricEvent.addString(FEATURE_RESOURCE_ID_KEY, request.getFeatureId() + "_" + request.getRequestId());
            metricEvent.addLong(ERROR_METRIC_KEY, 1);
            minervaWrapperService.recordMetricEvent(metricEvent);
        }
    }

    /**
     * Each call creates and records its own event under the fixed program and source names,
     * holding one counter set to 1.
     */
    private void recordEventWithDCM(final String eventType) {
        final MetricEvent event =
                metricsFactory.createMetricEvent(
                        "TorriFenPhoneApp",
                        "PermissionService");
        event.addCounter(eventType, 1);
        metricsFactory.record(event);
    }

    /**
     * The same event is recorded twice, once under an aggregate name and once per feature and
     * request. For example, "denied" with feature f and request r gives counters "denied:ALL" and
     * "denied:f:r".
     */
    private void recordEventWithDCM(final String eventType, final PermissionRequest request) {
        String eventWithAll = eventType + ":" + "ALL";
        String eventWithFeatureAndRequestId = eventType + ":" + request.getFeatureId() + ":" + request.getRequestId();
        recordEventWithDCM(eventWithAll);
        recordEventWithDCM(eventWithFeatureAndRequestId);
    }

    private MinervaWrapperMetricEvent createBusinessMetric() {
        return minervaWrapperService.createMetricEvent(GROUP_ID, BUSINESS_SCHEMA_ID);
    }

    private MinervaWrapperMetricEvent createErrorMetric() {
        return minervaWrapperService.createMetricEvent(GROUP_ID, ERROR_SCHEMA_ID);
    }

    /**
     * start must come from System.currentTimeMillis, because the timer holds the elapsed
     * milliseconds. A start of 1000 read at 1250 records 250. Timers are never sent to Minerva.
     */
    public void recordTime(final String eventType, long start) {
        final MetricEvent event =
                metricsFactory.createMetricEvent(
                        "TorriFenPhoneApp",
                        "PermissionService");
        event.addTimer(eventType, System.currentTimeMillis() - start);
        metricsFactory.record(event);
    }

    /**
     * Tags the timer name with the request's origin, so "load" with an SSNAP request records
     * "load:SSNAP". A null request or any other type falls through to NATIVE, since instanceof is
     * false for null.
     */
    public void recordTime(String eventType, PermissionRequest permissionRequest, long start) {
        String validator;
        // SSNAP is tested first, so a type that matched both checks would be tagged SSNAP.
        if (permissionRequest instanceof SSNAPPermissionRequest) {
            validator = "SSNAP";
        }
        else if (permissionRequest instanceof SMASHPermissionRequest) {
            validator = "MASH";
        }
        else {
            validator = "NATIVE";
        }

        String fullEventType = eventType + ":" + validator;
        recordTime(fullEventType, start);
    }
}
