/*
 * Gives each metric of the core features a constant whose string is the name it is recorded under.
 * Callers pass the constant and read the string through getName, so the recorded name is kept
 * apart from the constant's own identifier.
 */
package com.amazon.mShop.core.features.wrappers;

/**
 * The names of the core features' DCM metrics.
 */
public enum MetricName {
    /**
     * Each string is the constant's words in lower camel case, for example
     * CSI_NO_RESOURCE_INVALIDATED gives "csiNoResourceInvalidated"; keep that form when adding a
     * constant.
     */
    CONFIG_NOT_FOUND("configNotFound"),
    CSI_CONFIG_NOT_FOUND("csiConfigNotFound"),
    CSI_INVALIDATION_EVENT("csiInvalidationEvent"),
    CSI_NO_RESOURCE_INVALIDATED("csiNoResourceInvalidated"),
    CSI_RESOURCE_INVALIDATED("csiResourceInvalidated"),
    GET_VERSIONS_REQUEST_LATENCY("getVersionsRequestLatency"),
    GET_VERSIONS_RESPONSE_CONNECTION_ERROR("getVersionsResponseConnectionError"),
    GET_VERSIONS_RESPONSE_DATA_ERROR("getVersionsResponseDataError"),
    GRV_CONNECTION_NETWORK_ERROR("grvConnectionNetworkError"),
    GRV_CONNECTION_PARSE_ERROR("grvConnectionParseError"),
    GRV_CONNECTION_TIMEOUT_ERROR("grvConnectionTimeoutError"),
    GRV_DATA_PROCESSING_ERROR("grvDataProcessingError"),
    GRV_DATA_RESOURCE_ID_ERROR("grvDataResourceIdError"),
    GRV_DATA_THROTTTLE_ERROR("grvDataThrotttleError"),
    GRV_LATENCY("grvLatency"),
    INVALID_CSI_CONFIG("invalidCsiConfig"),
    INVALID_JSON("invalidJson"),
    INVALID_WEBLAB("invalidWeblab"),
    RESOURCE_TAG_CREATED("resourceTagCreated"),
    RESOURCE_TAG_INVALIDATED("resourceTagInvalidated"),
    RESOURCE_VERSIONS_RESPONSE_PARSING_ERROR("resourceVersionsResponseParsingError"),
    TAG_APPENDED_TO_URL("tagAppendedToUrl"),
    WEBLABSERVICE_APP_START_WEBLAB_ERROR("weblabserviceAppStartWeblabError"),
    WEB_VIEW_CACHE_CLEARED("webViewCacheCleared");

    /**
     * This field does not replace Enum's name(): name() still returns the identifier, such as
     * "GRV_LATENCY", while getName returns "grvLatency".
     */
    private final String name;

    MetricName(final String name) {
        this.name = name;
    }

    /**
     * @return The name the metric is recorded under.
     */
    public String getName() {
        return name;
    }
}
