package com.amazon.mShop.deeplink.metrics.minervaMetrics;

/**
 * Reports on the number of app client config update attempts
 * and their status.
 */
public class DeepLinkClientConfigEventMetric extends DeepLinkMinervaEventEmitter {

    // ==== Metric names ===
    private static final String DEEPLINK_CLIENT_CONFIG_EVENT_NAME = "count";
    private static final String DEEPLINK_CLIENT_CONFIG_STATUS_NAME = "status";
    private static final String DEEPLINK_CLIENT_CONFIG_VERSION_NAME = "configVersion";

    public DeepLinkClientConfigEventMetric() {
        super("ggno20nr", "70w5/2/02330400");
    }

    /**
     * Reports deep link client config update status and version on success
     * @param configVersion
     * @param status
     */
    public void recordDeepLinkClientConfigSuccessEventAndEmit(String configVersion, String status){
        // Success carries the config version. The error path below leaves it out and reports only
        // the status.
        if (mWeblabTreatmentEnabled) {
            mMetricEvent.addString(DEEPLINK_CLIENT_CONFIG_VERSION_NAME, configVersion);
            mMetricEvent.addString(DEEPLINK_CLIENT_CONFIG_STATUS_NAME, status);
            mMetricEvent.addLong(DEEPLINK_CLIENT_CONFIG_EVENT_NAME, 1);
            emit();
        }
    }

    /**
     * Reports status on error
     * @param status
     */
    public void recordDeepLinkClientConfigErrorEventAndEmit(String status){
        // Both paths use the same count key, so success and error totals are told apart only by
        // status.
        if (mWeblabTreatmentEnabled) {
            mMetricEvent.addString(DEEPLINK_CLIENT_CONFIG_STATUS_NAME, status);
            mMetricEvent.addLong(DEEPLINK_CLIENT_CONFIG_EVENT_NAME, 1);
            emit();
        }
    }
}
