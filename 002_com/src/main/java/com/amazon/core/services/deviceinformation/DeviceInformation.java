package com.amazon.core.services.deviceinformation;

import android.os.Build;

/**
 * Tells about the device the app runs on.
 */
public interface DeviceInformation {

    /**
     * True on devices made by Amazon.
     */
    boolean IS_FIRE_DEVICE = "Amazon".equalsIgnoreCase(Build.MANUFACTURER);

    /**
     * @return Memory left for the app before the low memory killer starts, in MB, or -1 when
     *         memory is low.
     */
    long getDeviceMemoryAllowanceMB() throws ResourceNotFoundException;

    long getTotalDeviceMemoryMB() throws ResourceNotFoundException;

    long getUsedJVMHeapMemoryMB();

    String getDeviceId();

    boolean isLargeScreen() throws ResourceNotFoundException;

    boolean isFireDevice();
}
