package com.amazon.identity.auth.device.api;

/**
 * Stand-in for the keys of the sign-in service's device data.
 */
public final class DeviceDataKeys {

    private DeviceDataKeys() {
    }

    /**
     * @return the key of the device type that the sign-in service keeps for the app's package
     */
    public static String getDeviceTypeKeyForPackage(final String packageName) {
        return "DeviceType." + packageName;
    }
}
