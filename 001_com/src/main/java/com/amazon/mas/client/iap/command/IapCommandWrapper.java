/*
 * Holds the calling app's package and the raw map of values it sent, and actions read these by
 * key. The named getters for appAsin, appVersion, contentId and deviceId all go through
 * getRequiredData, which throws IapCommandException naming the key. The optional getters return
 * null for an absent key instead.
 */
package com.amazon.mas.client.iap.command;

import java.util.Map;

/**
 * The values of one in-app purchasing command, as the calling app sent them, with the calling app's
 * package. Required values that are missing, or of another type, fail the command.
 */
public class IapCommandWrapper {

    private final String appPackage;
    private final Map<String, Object> data;

    public IapCommandWrapper(final String appPackage, final Map<String, Object> data) {
        this.appPackage = appPackage;
        this.data = data;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getAppAsin() throws IapCommandException {
        return getRequiredString("appAsin");
    }

    public String getAppVersion() throws IapCommandException {
        return getRequiredString("appVersion");
    }

    public String getContentId() throws IapCommandException {
        return getRequiredString("contentId");
    }

    public String getDeviceId() throws IapCommandException {
        return getRequiredString("deviceId");
    }

    /**
     * Returns the stored object as it is, or null when the key is absent.
     */
    public Object getOptionalData(final String name) {
        return data.get(name);
    }

    public String getOptionalString(final String name) {
        final Object value = data.get(name);
        // Any non-null value becomes text through toString, so the Integer 5 comes back as "5".
        return value == null ? null : value.toString();
    }

    public String getRequiredString(final String name) throws IapCommandException {
        return getRequiredData(name, String.class);
    }

    /**
     * A null value counts as missing and is checked before the type. For example, an Integer asked
     * for as String fails with "Value x is not a String".
     */
    public <T> T getRequiredData(final String name, final Class<T> type) throws IapCommandException {
        final Object value = data.get(name);
        if (value == null) {
            throw new IapCommandException("Missing required value: " + name);
        }
        if (!type.isInstance(value)) {
            throw new IapCommandException("Value " + name + " is not a " + type.getSimpleName());
        }
        return type.cast(value);
    }
}
