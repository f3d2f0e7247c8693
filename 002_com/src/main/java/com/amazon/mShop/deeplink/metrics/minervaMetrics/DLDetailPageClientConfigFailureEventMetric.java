package com.amazon.mShop.deeplink.metrics.minervaMetrics;

/**
 * This class is used to create metric for Deep Link Detail Page Client Config failures.
 * It records a count and the failed activity.
 */
public class DLDetailPageClientConfigFailureEventMetric extends DeepLinkMinervaEventEmitter {

    // ==== Metric names ===
    private static final String DEEPLINK_DETAIL_PAGE_CLIENT_CONFIG_FAILURE_EVENT_NAME = "count";
    private static final String DEEPLINK_DETAIL_PAGE_CLIENT_CONFIG_FAILURE_ACTIVITY_NAME = "activityFailure";

    public DLDetailPageClientConfigFailureEventMetric() {
        super("1t93xvr2", "a9go/2/02330400");
    }

    /**
     * Reports any failure for Detail Page Client Configurations data
     * @param activityFailure
     */
    public void recordDetailPageConfigFailureEventAndEmit(String activityFailure){
        // Each call adds a count of 1 and the failed activity and then emits at once, so one call
        // is one failure event.
        if (mWeblabTreatmentEnabled) {
            mMetricEvent.addLong(DEEPLINK_DETAIL_PAGE_CLIENT_CONFIG_FAILURE_EVENT_NAME, 1);
            // The activity string is written as given. Null or empty values are not filtered here.
            mMetricEvent.addString(DEEPLINK_DETAIL_PAGE_CLIENT_CONFIG_FAILURE_ACTIVITY_NAME, activityFailure);
            emit();
        }
    }
}
