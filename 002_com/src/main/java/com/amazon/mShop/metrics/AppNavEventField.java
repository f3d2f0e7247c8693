/*
 * Names the fields of app navigation metric events. Each constant carries its wire name and
 * toString returns it, so IS_PRIME prints as "isPrime" while name() still gives "IS_PRIME".
 */
package com.amazon.mShop.metrics;

/**
 * The field names of app navigation metric events
 */
public enum AppNavEventField {
    METRICS_VERSION("metricsVersion"),
    ANCESTORS("ancestors"),
    MARKETPLACE_ID("marketplaceId"),
    PLATFORM_TYPE("platformType"),
    OS("os"),
    APP_VERSION("appVersion"),
    RAW_USER_AGENT("rawUserAgent"),
    DEVICE_ID("deviceId"),
    DIRECTED_CUSTOMER_ID("directedCustomerId"),
    SESSION_ID("sessionId"),
    IS_SIGNED_IN("isSignedIn"),
    IS_PRIME("isPrime"),
    IS_DEBUG("isDebug"),

    METRIC_TYPE("metricType"),
    /**
     * Kept for older consumers; CATEGORY_ID sits beside it.
     */
    @Deprecated CATEGORY("category"), // Legacy field
    CATEGORY_ID("categoryId"),
    ITEM_TYPE("itemType"),
    ITEM_ID("itemId"),
    ITEM_STATE("itemState"),
    POSITION("position"),
    RELATIVE_POSITION("relativePosition"),
    DURATION("duration"),
    REFMARKER("refmarker"),
    REQUEST_ID("requestId"),

    EXPERIMENTS("experiments"),
    TREATMENTS("treatments"),
    CUSTOM_DATA("customData"),
    SOURCE("source");

    private final String mMetricName;

    AppNavEventField(final String metricName) {
        mMetricName = metricName;
    }

    /**
     * Overrides the Enum default, so string concatenation and logging yield the wire name.
     */
    @Override
    public String toString() {
        return mMetricName;
    }
}
