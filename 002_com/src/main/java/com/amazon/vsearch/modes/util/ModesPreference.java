package com.amazon.vsearch.modes.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The camera search screen's own settings, kept in the private "a9vs_modes" preferences file.
 * Every flag reads false, and every value empty, until it is written.
 */
public class ModesPreference {

    private static final String PREFERENCE_FILE = "a9vs_modes";
    private static final String SELECTED_MODE = "selected_mode";
    private static final String STICKY_MODE = "sticky_mode";
    private static final String PROMINENT_INGRESS_STICKY_MODE = "prominent_ingress_sticky_mode";
    private static final String USER_ACTIVATED = "user_activated";
    private static final String PROVISIONED = "provisioned";
    private static final String CAMERA_PERMISSION_DENIED_ONCE = "camera_permission_denied_once";
    private static final String REQUEST_PERMISSION_IN_SETTINGS = "request_permission_in_settings";

    private static SharedPreferences getPreference(Context context) {
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        getPreference(context).edit().putBoolean(key, value).apply();
    }

    /**
     * The name of the mode the user last chose, or null before any choice.
     */
    public static String getSelectedMode(Context context) {
        return getPreference(context).getString(SELECTED_MODE, null);
    }

    public static void putSelectedMode(Context context, String modeName) {
        getPreference(context).edit().putString(SELECTED_MODE, modeName).apply();
    }

    /**
     * Until a mode has been chosen, the drawer opens on its own without the onboarding.
     */
    public static boolean showDrawerWithoutOnBoarding(Context context) {
        return getSelectedMode(context) == null;
    }

    public static boolean getStickyMode(Context context) {
        return getPreference(context).getBoolean(STICKY_MODE, false);
    }

    public static void setStickyMode(Context context, boolean sticky) {
        putBoolean(context, STICKY_MODE, sticky);
    }

    /**
     * The tab index of the mode last visited from the prominent ingress; 0, the first tab, before
     * any visit.
     */
    public static int getProminentIngressStickyMode(Context context) {
        return getPreference(context).getInt(PROMINENT_INGRESS_STICKY_MODE, 0);
    }

    public static void setProminentIngressStickyMode(Context context, int index) {
        getPreference(context).edit().putInt(PROMINENT_INGRESS_STICKY_MODE, index).apply();
    }

    public static boolean isUserActivated(Context context) {
        return getPreference(context).getBoolean(USER_ACTIVATED, false);
    }

    public static void setUserActivated(Context context) {
        putBoolean(context, USER_ACTIVATED, true);
    }

    public static boolean isProvisioned(Context context) {
        return getPreference(context).getBoolean(PROVISIONED, false);
    }

    public static void setProvisioned(Context context) {
        putBoolean(context, PROVISIONED, true);
    }

    public static boolean isCameraPermissionDenied(Context context) {
        return getPreference(context).getBoolean(CAMERA_PERMISSION_DENIED_ONCE, false);
    }

    public static void setCameraPermissionDeniedOnce(Context context) {
        putBoolean(context, CAMERA_PERMISSION_DENIED_ONCE, true);
    }

    public static boolean shouldRequestPermissionsInSettings(Context context) {
        return getPreference(context).getBoolean(REQUEST_PERMISSION_IN_SETTINGS, false);
    }

    public static void setRequestPermissionInSettings(Context context) {
        putBoolean(context, REQUEST_PERMISSION_IN_SETTINGS, true);
    }
}
