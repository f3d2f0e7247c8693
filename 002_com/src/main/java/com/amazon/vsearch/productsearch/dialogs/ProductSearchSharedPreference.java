package com.amazon.vsearch.productsearch.dialogs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the product search mode's one-way "provisioned" flag (its onboarding dialog was seen) in its own private preference file. Nothing in this class
 * ever clears it, so once set it stays true.
 */
public class ProductSearchSharedPreference {

    private static final String MODE_PREFERENCE_FILE = "a9vs_modes_product_search_mode.pref";
    private static final String MODE_PREF_PROVISIONED = "mode_provisioned";

    private static SharedPreferences getPreference(Context context) {
        return context.getSharedPreferences(MODE_PREFERENCE_FILE, Context.MODE_PRIVATE);
    }

    public static boolean isProvisioned(Context context) {
        return getPreference(context).getBoolean(MODE_PREF_PROVISIONED, false);
    }

    public static void setProvisioned(Context context) {
        SharedPreferences.Editor editor = getPreference(context).edit();
        editor.putBoolean(MODE_PREF_PROVISIONED, true);
        // apply() updates the in-memory value at once and writes to disk in the background, so
        // isProvisioned sees true straight away.
        editor.apply();
    }
}
