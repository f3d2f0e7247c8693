package com.amazon.mShop.business.metrics.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.business.metrics.R;
import com.amazon.mShop.util.Util;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

import java.util.Locale;

public final class AppDeviceAndCustomerInfoUtils {

    private static final String TAG = "AppDeviceAndCustomerInfoUtils";

    private AppDeviceAndCustomerInfoUtils(){
    }

    /**
     *
     * @param unknownAppName - a default value to return if the app name is not found.
     * @return "AmazonBusinessIN" or "AmazonBusiness" for Amazon Business apps, otherwise the default value
     */
    public static String getAppName(String unknownAppName) {
        // Every failure path, including exceptions, falls through to return the caller's default.
        try {
            ApplicationInformation appInfoService = ShopKitProvider.getService(ApplicationInformation.class);
            String applicationName = appInfoService.getApplicationName();

            // Names that do not start with "AmazonBusiness" return the default, not the real
            // application name.
            if (!Util.isEmpty(applicationName) && applicationName.startsWith("AmazonBusiness")) {
                // An empty default is passed so that a failed flavor lookup simply counts as not
                // royalStag.
                boolean isIndia = "royalStag".equals(getFlavorName(""));
                if (isIndia) {
                    applicationName = "AmazonBusinessIN";
                } else {
                    applicationName = "AmazonBusiness";
                }
                return applicationName;
            }
        } catch (Throwable e) {
            Log.e(TAG, "Exception in getAppName: ", e);
        }
        Log.e(TAG, "Cannot get Application Name");
        return unknownAppName;
    }

    /**
     *
     * @param unknownFlavor default value to use in case flavour is not found
     * @return The current flavor of the app
     */
    public static String getFlavorName(String unknownFlavor){
        try {
            // If getAppContext returns null, this throws, and the default is returned below.
            return getAppContext().getResources().getString(R.string.flavor_name);
        } catch (Throwable e) {
            Log.e(TAG, "Exception in getFlavorName: ", e);
        }
        Log.e(TAG, "Cannot get Flavor name");
        return unknownFlavor;
    }

    /**
     * Returns null if the context service is unavailable. Callers must tolerate null.
     */
    public static Context getAppContext() {
        try {
            ContextService contextService = ShopKitProvider.getService(ContextService.class);
            return contextService.getAppContext();
        } catch (Throwable e) {
            Log.e(TAG, "Exception in getAppContext: ", e);
        }
        return null;
    }

    /**
     *
     * @param unknownVersion default value to return if the AB version is not found
     * @return the current app version of AB
     */
    public static String getAppVersion(String unknownVersion) {
        try {
            ApplicationInformation appInfoService = ShopKitProvider.getService(ApplicationInformation.class);
            final String versionName = appInfoService.getVersionName();

            // An empty or null version name is treated as not found.
            if (!Util.isEmpty(versionName)) {
                return versionName;
            }
        } catch (Throwable e) {
            Log.e(TAG, "Exception in getAppVersion: ", e);
        }
        Log.e(TAG, "Cannot get Application Version");
        return unknownVersion;
    }

    /**
     *
     * @return the display language of the current application locale
     */
    public static String getLocale() {
        //display name in the same language
        try {
            Localization localization = ShopKitProvider.getService(Localization.class);
            Locale applicationLocation = localization.getCurrentApplicationLocale();
            // The language name is shown in that language itself, so a German locale gives
            // "Deutsch".
            return applicationLocation.getDisplayLanguage(applicationLocation);

        } catch (Exception e) {
            return "UnknownLocale";
        }
    }

    /**
     *
     * @param defaultValue value to use in case os version is not found
     * @return the os version of the device
     */
    public static String getOsVersion(String defaultValue) {
        String osVersion = Build.VERSION.RELEASE;
        // An empty or null release string falls back to the caller's default.
        if (!Util.isEmpty(osVersion)) {
            return osVersion;
        }
        return defaultValue;
    }

    public static String getOsName() {
        // Always "Android". It forms the platform part of the DCM dimensions.
        return "Android";
    }
}
