package com.amazon.mShop.metrics.events.metadata;

/**
 * The fields of the "appContext" record that every logged event carries, named as in the
 * metadata snapshot.
 */
public enum AppContextMetadataField {
    DirectedCustomerId("directedCustomerId"),
    ObfuscatedMarketplaceId("obfuscatedMarketplaceId"),
    OperatingSystemName("operatingSystemName"),
    OperatingSystemVersion("operatingSystemVersion"),
    SessionId("sessionId"),
    ApplicationName("applicationName"),
    ApplicationVersion("applicationVersion"),
    DeviceId("deviceId"),
    DeviceType("deviceType"),
    UserAgent("userAgent");

    private final String mFieldName;

    AppContextMetadataField(final String fieldName) {
        mFieldName = fieldName;
    }

    public String getFieldName() {
        return mFieldName;
    }
}
