package com.amazon.mShop.deviceinfoprovider;

import android.content.Context;

/**
 * Provides access to certain device-specific data, as reported from the Android system.
 */
public interface DeviceInfoProviderService {
    /**
     * @param context A context used by an Activity or Service.
     * @return The amount of memory the system can spare us without killing other Apps, in MB
     * or -1 if memory is low.
     */
    long getSystemMemoryAllowanceMB(Context context);
}
