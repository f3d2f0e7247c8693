/*
 * Stores and reads strings in the "NAV_PREFS" shared preferences, using an application context
 * captured once at class load.
 */
package com.amazon.mShop.gno;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.mShop.platform.Platform;

public class NavMenuStorageUtils {
    /**
     * Read during class initialisation, so the platform must already have its context.
     */
    private static final Context sAppContext = (Context)Platform.Factory.getInstance().getApplicationContext();

    public static void savePref(String key, String value) {
        // apply() writes to disk asynchronously.
        getPrefs().edit().putString(key, value).apply();
    }

    public static SharedPreferences getPrefs() {
        return sAppContext.getSharedPreferences("NAV_PREFS", 0);
    }

    public static String readPref(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }
}
