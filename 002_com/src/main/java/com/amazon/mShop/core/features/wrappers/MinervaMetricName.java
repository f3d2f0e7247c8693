package com.amazon.mShop.core.features.wrappers;

/**
 * All the cache invalidation metrics that will be logged to Minerva.
 * These metrics will be used for the metric migration from DCM to Minerva.
 */
public enum MinervaMetricName {

    /**
     * The string, not the constant name, is sent as the Minerva "metric" field. Renaming a
     * constant keeps the recorded name, but editing the string changes it.
     */
    TAG_APPENDED_TO_URL("tagAppendedToUrl"),
    RESOURCE_TAG_CREATED("resourceTagCreated"),
    RESOURCE_TAG_INVALIDATED("resourceTagInvalidated"),

    // GRV metrics
    GRV_LATENCY("getVersionsRequestLatency"),
    GRV_CONNECTION_TIMEOUT_ERROR("grvConnectionTimeoutError"),
    GRV_CONNECTION_NETWORK_ERROR("grvConnectionNetworkError"),
    GRV_CONNECTION_PARSE_ERROR("grvConnectionParseError"),
    GRV_DATA_THROTTTLE_ERROR("grvDataThrottleError"),
    GRV_DATA_PROCESSING_ERROR("grvDataProcessingError"),
    GRV_DATA_RESOURCE_ID_ERROR("grvDataResourceIdError"),

    // CSI metrics
    CSI_CONFIG_NOT_FOUND("csiConfigNotFound"),
    INVALID_CSI_CONFIG("invalidCSIConfig"),
    CSI_INVALIDATION_EVENT("csiInvalidationEvent"),
    CSI_RESOURCE_INVALIDATED("csiResourceInvalidated"),
    CSI_NO_RESOURCE_INVALIDATED("csiNoResourceInvalidated"),
    WEB_VIEW_CACHE_CLEARED("webViewCacheCleared"),

    /**
     * UNKNOWN has no DCM mapping, so it is logged only when the treatment routes to Minerva.
     */
    UNKNOWN("unknown");

    private final String name;

    MinervaMetricName(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
