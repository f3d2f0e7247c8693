/*
 * Sends Consult a Friend counter and timer events to the AXFMetricsEventService looked up at
 * construction. Each call builds a new metric event from a fixed identifier pair, with one pair
 * per metric kind, and passes it with the ref marker to the service.
 */
package com.amazon.mShop.bottomsheetframework.utilities.metrics;

import com.amazon.mShop.contextualActions.AXFMetricsEventService;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.platform.service.ShopKitProvider;

public class AXFConsultAFriendLogger {
    /**
     * Null when the service is not registered; every logging call then returns without doing
     * anything.
     */
    private final AXFMetricsEventService mEventService;

    public AXFConsultAFriendLogger() {
        mEventService = ShopKitProvider.getServiceOrNull(AXFMetricsEventService.class);
    }

    public void logRefMarker(String refMarker) {
        if (mEventService != null) {
            final MinervaWrapperMetricEvent metricEvent = mEventService.createMetricEvent(
                    "19qjqh3q", "8tu8/2/02330400");
            mEventService.logRefMarker(metricEvent, refMarker);
        }
    }

    public void logTimerMetrics(String refMarker, double dur) {
        if (mEventService != null) {
            final MinervaWrapperMetricEvent metricEvent = mEventService.createMetricEvent(
                    "19qjqh3q", "6m7d/2/01330400");
            mEventService.logTimerMetrics(metricEvent, refMarker, dur);
        }
    }
}
