package com.amazon.vsearch.barcode;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Shared preference file for barcode mode
 */
public class BarcodeSharedPreference
{
    private static final String MODE_PREFERENCE_FILE = "a9vs_modes_barcode.pref";
    private static final String MODE_PREF_PROVISIONED = "mode_provisioned";

    /**
     * @param context - context
     * @return - preference file for barcode
     */
    private static SharedPreferences getPreference(Context context)
    {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        return context.getSharedPreferences(MODE_PREFERENCE_FILE, 0);
    }

    /**
     * Is provisioned.
     * @param context - context.
     * @return - the provisioned value
     */
    public static boolean isProvisioned(Context context)
    {
        SharedPreferences preference = getPreference(context);
        // False when the key is absent, so a fresh install shows onboarding.
        return preference.getBoolean(MODE_PREF_PROVISIONED, false);
    }

    /**
     * Set the provisioned to be true.
     * @param context - context.
     */
    public static void setProvisioned(Context context)
    {
        SharedPreferences p = getPreference(context);
        SharedPreferences.Editor e = p.edit();
        e.putBoolean(MODE_PREF_PROVISIONED, true);
        // apply writes to disk asynchronously, but the in-memory value changes at once, so
        // isProvisioned returns true right after.
        e.apply();
    }
}
