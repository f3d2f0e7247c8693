/*
 * Static helpers that report the device's CPU architecture, supported ABIs and build fields, and
 * combine them into one bracketed, comma-separated string.
 */
package com.amazon.mobile.ssnap.util;

import android.content.Context;
import android.os.Build;

import java.util.Arrays;

public class DeviceUtil {

    public static String getOsArch() {
        return System.getProperty("os.arch");
    }

    public static String[] getSupportedABIs() {
        // Build.SUPPORTED_ABIS exists from API 21. Older devices get a two-element array of the
        // primary and secondary CPU ABI fields.
        return Build.VERSION.SDK_INT >= 21 ? Build.SUPPORTED_ABIS
                : new String[]{Build.CPU_ABI, Build.CPU_ABI2};
    }

    public static String getConsolidatedDeviceInfo(final Context context) {
        // Arrays.toString gives output such as [SUPPORTED_ABIS: [arm64-v8a], OS_ARCH: ..., BUILD
        // TYPE: user], with the ABI list nested in its own brackets.
        String deviceInfo = Arrays.toString(new String[]{
                "SUPPORTED_ABIS: " + Arrays.toString(getSupportedABIs()),
                "OS_ARCH: " + getOsArch(),
                "BRAND: " + Build.BRAND,
                "DEVICE: " + Build.DEVICE,
                "BUILD ID: " + Build.DISPLAY,
                "HARDWARE: " + Build.HARDWARE,
                "MANUFACTURER: " + Build.MANUFACTURER,
                "MODEL: " + Build.MODEL,
                "PRODUCT: " + Build.PRODUCT,
                "TAGS: " + Build.TAGS,
                "BUILD TYPE: " + Build.TYPE});
        return deviceInfo;
    }
}
