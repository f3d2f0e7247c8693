package com.amazon.mShop.contextualActions.appRemoteConfig;

/**
 * Limits of the app remote config cache, and the ref markers of its metrics (each is logged with
 * the request's metric suffix appended).
 */
public final class AppRemoteConfigConstants {

    /** Seconds a fetched config stays usable in the cache. */
    public static final long appRemoteCacheExpiryTimeIntervalInSec = 15 * 60;

    /** Configs the cache keeps before it drops the least recently used. */
    public static final int appRemoteMaxCacheSize = 20;

    public static final String appRemoteConfigInvalidRequestRef = "axf_arc_invalid_request";
    public static final String appRemoteConfigFromCachesRef = "axf_arc_from_cache";
    public static final String appRemoteConfigFromNetworkRef = "axf_arc_from_network";
    public static final String appRemoteConfigFromNetworkFailRef = "axf_arc_from_network_fail";
    public static final String appRemoteConfigJSONErrorRef = "axf_arc_json_error";
    public static final String appRemoteConfigFetchFromNetworkTime = "axf_arc_fetch_time";

    private AppRemoteConfigConstants() {
    }
}
