package com.amazon.mShop.firedevicecontext.impl;

import android.os.Build;

import androidx.annotation.Keep;

import com.amazon.mShop.firedevicecontext.FireDeviceContextService;

/**
 * Service that provides device specific context for fire devices. This information can be used to
 * determine if the current device is fire Device and can be used to get devices specific major OS
 * version if and only if, the device is Fire device; otherwise it will result in undefined value
 */
@Keep
public class FireDeviceContextServiceImpl implements FireDeviceContextService {

    // The Android manufacturer name for Amazon devices.
    private static final String AMAZON_DEVICE_MANUFACTURER = "Amazon";

    private boolean mIsFireDevice = false;
    /**
     * The value stays -1 when the manufacturer is not "Amazon" or when the API level has no
     * mapping.
     */
    private int mFireOSVersion = -1;

    public FireDeviceContextServiceImpl() {
        // Detection runs once, at construction, so later calls only read the cached values.
        detectFireDeviceContext();
    }

    private void detectFireDeviceContext() {
        // This is an exact, case-sensitive match against Build.MANUFACTURER.
        if (AMAZON_DEVICE_MANUFACTURER.equals(Build.MANUFACTURER)) {
            mIsFireDevice = true;
            mFireOSVersion = detectBaseFireOSVersion();
        }
    }

    private int detectBaseFireOSVersion() {
        FireOSVersionMapping osVersionMapping =
                FireOSVersionMapping.getFireOSVersionByAndroidAPILevel(Build.VERSION.SDK_INT);
        // When no mapping exists for this SDK_INT, isFireDevice can be true while the version is
        // -1.
        return (osVersionMapping == null) ? -1 : osVersionMapping.getFireOSVersion();
    }

    public boolean isFireDevice() {
        return mIsFireDevice;
    }

    public int getMajorOSVersion() {
        return mFireOSVersion;
    }
}
