/*
 * Records are built in two steps. createMinervaMetricEvent wraps an event type in a
 * BaseMetricEvent. logMetricEvent turns that event into a single Minerva record and sends it.
 * Every record has count 1, so totals come from summing records.
 */
package com.amazon.mobile.kam.publisher;

import android.util.Log;

import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.mobile.kam.api.EventType;
import com.amazon.mobile.kam.event.BaseMetricEvent;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Posts the know-app metrics to Minerva: one record a count, with the run's app, OS, flavor,
 * marketplace and remote configuration source.
 */
public class MinervaMetricPublisher {
    private static final String TAG = MinervaMetricPublisher.class.getSimpleName();

    /** The metric group and schema of the know-app metrics. */
    static final String METRIC_GROUP_ID = "knowappmetrics";
    static final String METRIC_SCHEMA_ID = "knowappmetrics/1";

    /**
     * A null type gives null, which logMetricEvent then rejects with a log line instead of
     * throwing.
     */
    public BaseMetricEvent createMinervaMetricEvent(EventType type) {
        if (type == null) {
            Log.d(TAG, "Trying to log null event");
            return null;
        }
        return new BaseMetricEvent(type);
    }

    public void logMetricEvent(BaseMetricEvent event) {
        if (event == null) {
            Log.e(TAG, "Trying to log invalid event");
            return;
        }
        try {
            // The service is fetched with getService rather than getServiceOrNull, so a lookup
            // failure lands in the catch below.
            final MinervaWrapperService minerva = ShopKitProvider.getService(MinervaWrapperService.class);
            final MinervaWrapperMetricEvent metricEvent = minerva.createMetricEvent(METRIC_GROUP_ID, METRIC_SCHEMA_ID);
            // The type's metricName, such as "CoolStartCrash", names the counter.
            metricEvent.addString("metricName", event.getType().metricName());
            metricEvent.addLong("count", 1);
            metricEvent.addString("appName", MetricHelper.getAppName());
            metricEvent.addString("appVersion", MetricHelper.getAppVersion(event));
            metricEvent.addString("osVersion", MetricHelper.getOsVersion(event));
            metricEvent.addString("flavor", MetricHelper.getFlavorName());
            metricEvent.addString("marketplaceId", MetricHelper.getMarketplaceID());
            // Only CRASH records carry the remote configuration source.
            if (event.getType() == EventType.CRASH) {
                metricEvent.addString("remoteConfig", MetricHelper.getStagedConfigSource(event));
            }
            minerva.recordMetricEvent(metricEvent);
        } catch (Throwable t) {
            Log.e(TAG, "Exception caught while logging metrics: ", t);
        }
    }
}
