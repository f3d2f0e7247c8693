package com.a9.fez;

import com.amazon.vsearch.config.VSearchApp;

/**
 * The AR debug switches and texts that ARDebugActivity keeps in the visual search preferences.
 */
public final class ARFeatures {

    private ARFeatures() {
    }

    public static boolean isFeatureEnabled(String feature) {
        return VSearchApp.getSharedPreferences().getBoolean(feature, false);
    }

    /** The text kept under the key, or null when none is. */
    public static String getFeatureTextValue(String feature) {
        return VSearchApp.getSharedPreferences().getString(feature, null);
    }
}
