package com.amazon.mShop.firedevicecontext;

/**
 * Service that provides device specific context for fire devices. This information can be used to
 * determine if the current device is fire Device and can be used to get devices specific major OS
 * version if and only if, the device is Fire device; otherwise it will result in undefined value
 * --------------------------------------------------------- FireOSVersion - Constructor sets
 * Fire-device current OS version by mapping android API version.
 */
public interface FireDeviceContextService {
    /** @return whether the current device is a Fire device */
    boolean isFireDevice();

    /** @return the Fire device's major OS version; undefined on other devices */
    int getMajorOSVersion();
}
