/*
 * Reads development overrides for the URL origin, view id and device type from the app's default
 * shared preferences, falling back to the caller's default. Overrides are read and written only
 * when the package version name lacks "release". useSharedPreferences makes that check and caches
 * the version name in a static field for the process.
 */
package com.amazon.mas.client.iap.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.amazon.mas.util.StringUtils;

import java.util.Locale;

public class DeveloperPreferences
{

    private static String versionName;

    // /////////////////////////////////////////////////////////////////////
    // Variables that should only be used for DEVELOPMENT (non-Release) builds
    // /////////////////////////////////////////////////////////////////////

    public static String getUrlOrigin(Context context, String defaultUrl)
    {
        return getString(context, "url.origin", defaultUrl);
    }

    /**
     * Writes to the same key that getString reads for "url.origin"; in release builds the call
     * does nothing.
     */
    public static void setUrlOrigin(Context context, String newOrigin) {
        if (useSharedPreferences(context)) {
            getSharedPreferences(context).edit().putString("com.amazon.mas.client.iap.url.origin", newOrigin)
                    .commit();
        }
    }

    public static String getUrlViewId(Context context, String defaultViewId)
    {
        return getString(context, "url.view", defaultViewId);
    }
    
    public static String getDeviceType(Context context, String defaultDeviceType)
    {
        return getString(context, "devicetype", defaultDeviceType);
    }

    private static String getString(Context context, String key, String defaultString)
    {
        String value = null;
        if (useSharedPreferences(context))
        {
            // Stored keys carry a fixed prefix, so "devicetype" is read as
            // "com.amazon.mas.client.iap.devicetype"; a blank stored value counts as unset.
            value = getSharedPreferences(context).getString("com.amazon.mas.client.iap." + key, null);
            if (!StringUtils.isBlank(value))
            {
                return value;
            }
        }
        return defaultString;
    }

    private static boolean useSharedPreferences(Context context)
    {
        // The version name is looked up only once. If the package lookup fails, the method answers
        // false and leaves the cache blank, so the next call tries again.
        if (StringUtils.isBlank(versionName))
        {
            try
            {
                versionName = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0).versionName;
            }
            catch (PackageManager.NameNotFoundException e)
            {
                return false;
            }
            versionName = versionName.toLowerCase(Locale.ENGLISH);
        }
        // Matching is done on the lower-cased name, so "1.0-Release" also turns overrides off.
        if (versionName.contains("release"))
        {
            return false;
        }
        return true;
    }

    private static SharedPreferences getSharedPreferences(Context context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
