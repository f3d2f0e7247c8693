/*
 * Reports device facts for the app: memory figures from ActivityManager.MemoryInfo converted to
 * megabytes, JVM heap use, voice-call support, a device id, whether the smallest screen side
 * reaches a tablet threshold, and whether a package is installed. Every system lookup goes through
 * the application context fetched from ShopKitProvider's ContextService. Total memory, voice
 * support, device id and large-screen results are computed on first use and cached in boxed
 * fields. When a needed service is missing, a ResourceNotFoundException is thrown before anything
 * is cached, so a later call tries again.
 */
package com.amazon.core.services.deviceinformation;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.Keep;

import com.amazon.core.services.context.ContextService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.deviceinformation.R;

@Keep
public final class DeviceInformationImpl implements DeviceInformation {
    private static final long MB_DIVISOR = 1048576L;    /* 1024L * 1024L */
    /**
     * These are lazily filled caches in which null means not yet computed; the boxed types let
     * that be told apart from false or zero.
     */
    private String mDeviceId;
    private Boolean mIsLargeScreen;
    private Boolean mSupportsVoiceCalls;
    private Long mTotalDeviceMemoryMB;

    public boolean isLowMemory() throws ResourceNotFoundException {
        ActivityManager.MemoryInfo memoryInfo = getMemoryInfo();
        return memoryInfo.lowMemory;
    }

    /**
     * Gets the total available memory for an app before lowmemory killer kicks in
     *
     * available memory - lowmem threshold.
     * @return memory allowance in MB (-1 if lowMemory)
     * @throws ResourceNotFoundException
     */
    @Override
    public long getDeviceMemoryAllowanceMB() throws ResourceNotFoundException {
        ActivityManager.MemoryInfo memoryInfo = getMemoryInfo();
        long memoryAllowanceMB = -1;

        if (!memoryInfo.lowMemory) {
            // Integer division truncates to whole MB: an availMem of 1,610,612,736 bytes and a
            // threshold of 268,435,456 bytes give 1,342,177,280 / 1,048,576 = 1280.
            memoryAllowanceMB = (memoryInfo.availMem - memoryInfo.threshold )/ MB_DIVISOR;
        }
        return memoryAllowanceMB;
    }

    @Override
    public long getTotalDeviceMemoryMB() throws ResourceNotFoundException {
        // totalMem is read only on the first successful call, and later calls return the cached
        // value without querying ActivityManager.
        if (mTotalDeviceMemoryMB == null) {
            ActivityManager.MemoryInfo memoryInfo = getMemoryInfo();
            mTotalDeviceMemoryMB = memoryInfo.totalMem / MB_DIVISOR;
        }
        return mTotalDeviceMemoryMB;
    }

    /** (totalMemory() - freeMemory()).  In MB */
    @Override
    public long getUsedJVMHeapMemoryMB() {
        Runtime runtime = Runtime.getRuntime();
        return (runtime.totalMemory() - runtime.freeMemory()) / MB_DIVISOR;
    }

    /**
     * Builds a fresh MemoryInfo on every call so the memory methods see current figures. It
     * throws, rather than returning an unfilled object, when the activity service is absent.
     */
    private ActivityManager.MemoryInfo getMemoryInfo() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            throw new ResourceNotFoundException("Activity Service not found");
        }
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    public boolean supportsVoiceCalls() throws ResourceNotFoundException {
        if (mSupportsVoiceCalls == null) {
            TelephonyManager telephonyManager = (TelephonyManager) getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                throw new ResourceNotFoundException("Telephony Service not found");
            }

            // isVoiceCapable exists from API 22; older releases treat any phone type other than
            // NONE as voice capable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                mSupportsVoiceCalls = telephonyManager.isVoiceCapable();
            } else {
                mSupportsVoiceCalls = telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
            }
        }
        return mSupportsVoiceCalls;
    }

    @Override
    public String getDeviceId() {
        if (mDeviceId == null) {
            // If the provider returns null, the cache stays empty and the next call asks again.
            mDeviceId = new DeviceIdProvider().getDeviceId(getAppContext());
        }
        return mDeviceId;
    }

    @Override
    public boolean isLargeScreen() throws ResourceNotFoundException {
        if (mIsLargeScreen == null) {
            final Context context = getAppContext();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm == null) {
                throw new ResourceNotFoundException("Window Service not found");
            }
            Display display = wm.getDefaultDisplay();
            if (display == null) {
                throw new ResourceNotFoundException("Default display not found");
            }
            DisplayMetrics metrics = new DisplayMetrics();
            display.getRealMetrics(metrics);
            // Takes the smallest side in dp, so the answer is the same in either orientation. For
            // example, 1080 by 2400 pixels at density 2.625 gives 1080 / 2.625 = 411.4, which is
            // cast down to 411.
            final int widthDp = (int) (Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density);
            final int minimumScreenWidth = context.getResources().getInteger(R.integer.minimum_screen_width_for_tablet);
            mIsLargeScreen = widthDp >= minimumScreenWidth;
        }
        return mIsLargeScreen;
    }

    @Override
    public boolean isFireDevice() {
        return IS_FIRE_DEVICE;
    }

    public boolean isAppInstalled(String packageName) {
        // Null or empty names return false without touching the package manager.
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }

        boolean app_installed;
        try {
            PackageInfo packageInfo = getAppContext().getPackageManager().getPackageInfo(packageName, 0);
            app_installed = (packageInfo != null);
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    private Context getAppContext() {
        return ShopKitProvider.getService(ContextService.class).getAppContext();
    }
}
