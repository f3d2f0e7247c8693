package com.amazon.mShop.deviceinfoprovider;

import android.app.ActivityManager;
import android.content.Context;

public class DeviceInfoProviderServiceImpl implements DeviceInfoProviderService {
    private static final String TAG = DeviceInfoProviderServiceImpl.class.getSimpleName();
    private static final long MB_DIVISOR = 1024l * 1024l;

    /**
     * @param context A context used by an Activity or Service.
     * @return The amount of memory the system can spare us without killing other Apps, in MB
     * or -1 if memory is low.
     */
    @Override
    public long getSystemMemoryAllowanceMB(
            Context context) {

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // The -1 sentinel is returned only while the system reports low memory.
        if (memoryInfo.lowMemory) {
            return -1;
        } else {
            // Each value is truncated to whole MB before subtracting. For example, availMem 512.9
            // MB and threshold 128.4 MB give 512 - 128 = 384.
            long threshold = memoryInfo.threshold / MB_DIVISOR;
            long memoryAvailableInMB = (memoryInfo.availMem / MB_DIVISOR) - threshold;
            return memoryAvailableInMB;
        }
    }
}
