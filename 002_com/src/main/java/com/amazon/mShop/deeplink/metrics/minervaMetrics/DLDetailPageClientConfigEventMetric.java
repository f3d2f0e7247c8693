package com.amazon.mShop.deeplink.metrics.minervaMetrics;

/**
 * This class is used to create metric for Deep Link Detail Page Client Config activities.
 * It records the config version, the remote fetch reason and the latency of each activity.
 */
public class DLDetailPageClientConfigEventMetric extends DeepLinkMinervaEventEmitter {

    // ==== Metric names ===
    private static final String DEEPLINK_DETAIL_PAGE_CLIENT_CONFIG_EVENT_NAME = "activityName";
    private static final String DEEPLINK_DETAIL_PAGE_CLIENT_CONFIG_FETCH_REASON_NAME = "fetchRemoteReason";
    private static final String DEEPLINK_DETAIL_PAGE_CLIENT_CONFIG_LATENCY_NAME = "latency";
    private static final String DEEPLINK_DETAIL_PAGE_CLIENT_CONFIG_VERSION_NAME = "configVersion";

    public DLDetailPageClientConfigEventMetric() {
        super("mnsn0wmd", "b83v/2/02330400");
    }

    /**
     * Records the reason why we refetch from the network
     * @param reason
     */
    public void recordFetchRemoteReason(String reason) {
        // Only adds the reason. Nothing is sent until a later AndEmit call on this same instance
        // emits the shared event.
        if (mWeblabTreatmentEnabled) {
            mMetricEvent.addString(DEEPLINK_DETAIL_PAGE_CLIENT_CONFIG_FETCH_REASON_NAME, reason);
        }
    }

    /**
     * Records detail page client config file version
     * @param configVersion
     */
    public void recordConfigVersion(String configVersion) {
        // Like the fetch reason, the version is only added here and goes out with the next emit
        // from this instance.
        if (mWeblabTreatmentEnabled) {
            mMetricEvent.addString(DEEPLINK_DETAIL_PAGE_CLIENT_CONFIG_VERSION_NAME, configVersion);
        }
    }

    /**
     * Records latency of fetching config from remote
     * @param latency
     */
    public void recordFetchRemoteLatency(Long latency) {
        // This records but does not emit, unlike the other latency methods. A later AndEmit call
        // writes activityName and latency again under the same keys on the same event object.
        if (mWeblabTreatmentEnabled) {
            mMetricEvent.addString(DEEPLINK_DETAIL_PAGE_CLIENT_CONFIG_EVENT_NAME, "FetchRemote");
            mMetricEvent.addLong(DEEPLINK_DETAIL_PAGE_CLIENT_CONFIG_LATENCY_NAME, latency);
        }
    }

    /**
     * Records latency of fetching config from cache
     * @param latency
     */
    public void recordFetchCacheLatencyAndEmit(Long latency) {
        // Emits the one event held by this instance, so any reason or version added earlier is
        // part of what is sent.
        if (mWeblabTreatmentEnabled) {
            mMetricEvent.addString(DEEPLINK_DETAIL_PAGE_CLIENT_CONFIG_EVENT_NAME, "FetchCache");
            mMetricEvent.addLong(DEEPLINK_DETAIL_PAGE_CLIENT_CONFIG_LATENCY_NAME, latency);
            emit();
        }
    }

    /**
     * Records latency of parsing config
     * @param latency
     */
    public void recordParsingLatencyAndEmit(Long latency) {
        // Each latency method tags its step through activityName, so the latency key alone cannot
        // tell the steps apart.
        if (mWeblabTreatmentEnabled) {
            mMetricEvent.addString(DEEPLINK_DETAIL_PAGE_CLIENT_CONFIG_EVENT_NAME, "Parsing");
            mMetricEvent.addLong(DEEPLINK_DETAIL_PAGE_CLIENT_CONFIG_LATENCY_NAME, latency);
            emit();
        }
    }

    /**
     * Records latency of creating the hash table
     * @param latency
     */
    public void recordCreateHashTableLatencyAndEmit(Long latency) {
        if (mWeblabTreatmentEnabled) {
            mMetricEvent.addString(DEEPLINK_DETAIL_PAGE_CLIENT_CONFIG_EVENT_NAME, "CreateHashTable");
            mMetricEvent.addLong(DEEPLINK_DETAIL_PAGE_CLIENT_CONFIG_LATENCY_NAME, latency);
            emit();
        }
    }
}
