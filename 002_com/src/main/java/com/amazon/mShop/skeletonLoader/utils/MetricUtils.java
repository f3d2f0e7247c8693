/*
 * Records one DCM count under the "SkeletonLoader" event unless the Minerva logging weblab, read
 * without triggering, is "T3".
 */
package com.amazon.mShop.skeletonLoader.utils;

import com.amazon.core.services.metrics.dcm.DcmEvent;
import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.platform.service.ShopKitProvider;

public final class MetricUtils {

    public static final String CSM_TAG_ISSUE = "csm_tag_0";

    public static void logDCMCounter(final String metricName) {
        String treatment = WebLabUtils.getMinervaLoggingWeblabTreatment(false);
        // Together with MinervaMetricsUtils, "T2" logs to both sinks, "T3" logs only to Minerva,
        // and any other treatment logs only here.
        if (!treatment.equalsIgnoreCase("T3")) {
            DcmMetricsProvider metricsProvider = ShopKitProvider.getService(DcmMetricsProvider.class);
            DcmEvent dcmEvent = metricsProvider.createEvent("SkeletonLoader");
            dcmEvent.addCount(metricName);
            dcmEvent.record();
        }
    }

    private MetricUtils() {
    }
}
