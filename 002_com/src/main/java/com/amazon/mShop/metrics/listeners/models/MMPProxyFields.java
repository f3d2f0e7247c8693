/*
 * Request body for the proxy service, built once through the Lombok builder into final fields.
 * Gson names the JSON keys after these fields, so renaming one changes the wire key. Unset fields
 * stay null, and Gson leaves them out by default.
 */
package com.amazon.mShop.metrics.listeners.models;

import lombok.Builder;

/**
 * The request body sent to the MMP proxy service (serialized by Gson).
 */
@Builder
public class MMPProxyFields {
    private final String appId;
    private final String appVersion;
    private final String timestamp;
    private final String ip;
    private final String locale;
    private final String deviceModel;
    private final Boolean isAdvertisingIdEnabled;
    private final String userAgent;
    private final String osVersion;
    private final String installDateTime;
    private final Integer appOpenCounter;
    private final String marketplaceId;
    private final String deepLinkUrl;
    private final MMPProxyAndroidFields androidFields;
}
