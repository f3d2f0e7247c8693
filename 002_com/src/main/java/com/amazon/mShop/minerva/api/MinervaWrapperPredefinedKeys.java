package com.amazon.mShop.minerva.api;

/**
 * Values that a metric event can add by name alone: the app's own (build, flavor, name, version,
 * marketplace, OS version) and those the metrics library fills in about the device.
 */
public enum MinervaWrapperPredefinedKeys {
    APP_BUILD_TYPE("appBuildType"),
    APP_FLAVOR("appFlavor"),
    APP_NAME("appName"),
    APP_VERSION("appVersion"),
    MARKETPLACE("marketplace"),
    OS_VERSION("osVersion"),
    BUILD_TYPE("buildType"),
    COUNTRY_OF_RESIDENCE("countryOfResidence"),
    DEVICE_LANGUAGE("deviceLanguage"),
    DEVICE_TYPE("deviceType"),
    HARDWARE("hardware"),
    MARKETPLACE_ID("marketplaceId"),
    MODEL("model"),
    OS_FILE_TAG("osFileTag"),
    PLATFORM("platform"),
    SOFTWARE_VERSION("softwareVersion"),
    SOFTWARE_VERSION_FINGERPRINT("softwareVersionFingerprint"),
    TIME_ZONE("timeZone");

    private final String mKey;

    MinervaWrapperPredefinedKeys(String key) {
        mKey = key;
    }

    /**
     * @return the key the value is recorded under
     */
    public String getKey() {
        return mKey;
    }
}
