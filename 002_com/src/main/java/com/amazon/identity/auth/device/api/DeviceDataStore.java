package com.amazon.identity.auth.device.api;

import android.content.Context;

/**
 * Stand-in for the sign-in service's store of device data (such as the device type of an app).
 * The sign-in service is not part of this program, so the store holds no value and every lookup
 * fails.
 */
public final class DeviceDataStore {

    private static final DeviceDataStore INSTANCE = new DeviceDataStore();

    private DeviceDataStore() {
    }

    public static DeviceDataStore getInstance(final Context context) {
        return INSTANCE;
    }

    public String getValue(final String key) throws DeviceDataStoreException {
        throw new DeviceDataStoreException("No device data for " + key + ": the sign-in service is not available");
    }
}
