package com.amazon.mShop.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.amazon.mShop.debug.DebugSettings;

/**
 * Utility class to expose whether the gift card scanner feature is available on this device from this
 * build.
 */
public final class GiftCardScannerUtil {
    /**
     * Null until the first check, then caches class presence for the life of the process.
     */
    private static Boolean sIsFeatureAvailableInBuild = null;

    private static boolean isFeatureAvailableInBuild() {
        if (sIsFeatureAvailableInBuild == null) {
            try {
                // initialize=false tests only whether the class exists, without running its static
                // initializers.
                Class.forName("com.lorrerex.giftcard.activities.GiftCardEntryActivity", false,
                        GiftCardScannerUtil.class.getClassLoader());
                sIsFeatureAvailableInBuild = true;
            } catch (ClassNotFoundException e) {
                if (DebugSettings.DEBUG_ENABLED) {
                    Log.i("GiftCardScannerUtil", "Gift card scanner is not available in this build", e);
                }
                sIsFeatureAvailableInBuild = false;
            }
        }
        return sIsFeatureAvailableInBuild;
    }

    /**
     * Returns whether the gift card scanner feature is available on this device. This uses the device
     * and class loading introspection.
     */
    public static boolean isAvailable(final Context context) {
        // The build check comes first and short-circuits the device and camera probes.
        return isFeatureAvailableInBuild()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && ScanItUtils.hasMinimumArchitectureForScanning()
                && ScanItUtils.isPhoneDevice()
                && CameraUtils.isAutoFocusSupported(context)
                && CameraUtils.hasBackFacingCamera();
    }
}
