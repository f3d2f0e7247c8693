package com.amazon.mShop.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;

import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.platform.AndroidPlatform;

public class ScanItUtils {
    private static final String TAG = "ScanItUtils";

    public enum DEVICE_TYPE {
        PHONE, TABLET, UNKNOWN
    }

    private static Boolean sIsFeatureAvailableInBuild;

    /**
     * @return true if Scan It (Flow) is available in the build, the architecture supports scanning and the device
     * is a phone, false otherwise
     */
    public static boolean isAvailable() {
        // The cached build check runs first. Any false short-circuits the remaining checks.
        return isFeatureAvailableInBuild() && hasMinimumArchitectureForScanning() && isPhoneDevice();
    }

    private static boolean isFeatureAvailableInBuild() {
        if (sIsFeatureAvailableInBuild == null) {
            try {
                // initialize=false checks presence only, without running static initializers.
                Class.forName("com.amazon.mShop.search.viewit.ViewItScanEntryActivity", false,
                        ScanItUtils.class.getClassLoader());
                sIsFeatureAvailableInBuild = true;
            } catch (ClassNotFoundException e) {
                if (DebugSettings.DEBUG_ENABLED) {
                    Log.i(TAG, "Scan It (Flow) is not available in this build", e);
                }
                sIsFeatureAvailableInBuild = false;
            }
        }
        return sIsFeatureAvailableInBuild;
    }

    /**
     * Used for determining if a device capable of performing Scan actions based on the architecture details
     *
     * @return true if supported architecture
     */
    public static boolean hasMinimumArchitectureForScanning() {
        try {
            // A null os.arch throws NullPointerException here, which is caught and reported as
            // unsupported.
            final String architectureDetails = System.getProperty("os.arch").toLowerCase();
            // Substring matching: "x86_64" is rejected because it contains "x86", while "armv7l"
            // and "aarch64" pass.
            return !(architectureDetails.contains("armv5") || (architectureDetails.contains("armv6")
                    || (architectureDetails.contains("x86") || (architectureDetails.contains("i686")
                    || (architectureDetails.contains("mips"))))));
        } catch (Exception e) {
            return false ;
        }
    }

    /**
     * Used to determine if a view is instance of Barcode Search View
     *
     * @param view View Object of current screen ( most likely the current Activity )
     * @return boolean Return TRUE if its Barcode Search View page
     */
    public static boolean isBarcodeSearchResultsView(final View view) {
        boolean isBarcodeSearchResultsView = false;
        if (view != null) {
            String className = view.getClass().getName();
            // Exact name match, so subclasses of that view are not recognized.
            if (className.equals("com.amazon.mShop.barcodeSearch.BarcodeSearchResultsView")) {
                isBarcodeSearchResultsView = true;
            }
        }
        return isBarcodeSearchResultsView;
    }

    /**
     * @return
     *      true if and only if device type is DEVICE_TYPE.PHONE
     */
    public static boolean isPhoneDevice() {
        return getDeviceType() == DEVICE_TYPE.PHONE;
    }

    /**
     * @return
     *      the device type derived from the screen layout size and the smallest screen width
     */
    public static DEVICE_TYPE getDeviceType() {
        // Get the application context.
        final Context context = AndroidPlatform.getInstance().getApplicationContext();
        final Configuration configuration = context.getResources().getConfiguration();

        // screenSize refers to the basic size of the screen in terms of available real estate. Android
        // classifies screen size into small, normal, large and extra large buckets.
        final int screenSize = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        return getDeviceType(screenSize, configuration);
    }

    /**
     * Used for determining if a device is tablet based on the screen size and the smallest screen width.
     *
     * @param screenSize the device screen size.
     * @param config the device configuration.
     * @return TABLET if the screen size is large or bigger and the smallest screen width is at least 600dp,
     * UNKNOWN if either value is undefined, PHONE otherwise
     */
    private static DEVICE_TYPE getDeviceType(final int screenSize, final Configuration config) {
        // Either value being 0 gives UNKNOWN, which isPhoneDevice treats as not a phone, making
        // isAvailable false.
        if ((screenSize != 0) && config.smallestScreenWidthDp != 0) {
            // Both conditions are required. For example, a large screen with smallestScreenWidthDp
            // 540 is still PHONE.
            if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE
                    && config.smallestScreenWidthDp >= 600) {
                return DEVICE_TYPE.TABLET;
            } else {
                return DEVICE_TYPE.PHONE;
            }
        } else {
            return DEVICE_TYPE.UNKNOWN;
        }
    }

    private static Boolean sIsBarcodeSearchInBuild;

    /**
     * @return true if the camera search that scans barcodes is in the build and the architecture supports
     * scanning, false otherwise
     */
    public static boolean isBarcodeSearchAvailable() {
        if (sIsBarcodeSearchInBuild == null) {
            try {
                Class.forName("com.amazon.vsearch.VSearchEntryActivity", false, ScanItUtils.class.getClassLoader());
                sIsBarcodeSearchInBuild = true;
            } catch (ClassNotFoundException e) {
                sIsBarcodeSearchInBuild = false;
            }
        }
        return sIsBarcodeSearchInBuild && hasMinimumArchitectureForScanning();
    }
}
