package com.amazon.minerva.client.common.api;

import android.os.Build;

import java.util.Locale;
import java.util.TimeZone;

/*
 * Stand-in for the Minerva metrics client library (not served by any registry here): the client
 * fills in the values of the device; it knows no marketplace, so MARKETPLACE_ID stays empty.
 */

/**
 * Values that the client adds to an event for the keys the event names.
 */
public enum Predefined {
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

    Predefined(final String key) {
        mKey = key;
    }

    String getKey() {
        return mKey;
    }

    /**
     * @return the value on this device, or null when the client does not know it
     */
    String resolve(final String deviceType) {
        switch (this) {
            case BUILD_TYPE:
                return Build.TYPE;
            case COUNTRY_OF_RESIDENCE:
                return Locale.getDefault().getCountry();
            case DEVICE_LANGUAGE:
                return Locale.getDefault().toLanguageTag();
            case DEVICE_TYPE:
                return deviceType;
            case HARDWARE:
                return Build.HARDWARE;
            case MODEL:
                return Build.MODEL;
            case OS_FILE_TAG:
                return Build.TAGS;
            case PLATFORM:
                return "Android";
            case SOFTWARE_VERSION:
                return Build.VERSION.RELEASE;
            case SOFTWARE_VERSION_FINGERPRINT:
                return Build.FINGERPRINT;
            case TIME_ZONE:
                return TimeZone.getDefault().getID();
            default:
                return null;
        }
    }
}
