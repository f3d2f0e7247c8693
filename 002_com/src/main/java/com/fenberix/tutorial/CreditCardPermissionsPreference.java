package com.fenberix.tutorial;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers, in the credit card scanner's private preferences, that the user has once denied the
 * camera without a rationale, so that a later denial offers the system settings instead.
 */
public final class CreditCardPermissionsPreference {

    private static final String PREFERENCE_FILE = "credit_card_permissions";
    private static final String CAMERA_PERMISSION_DENIED_ONCE = "camera_permission_denied_once";

    private CreditCardPermissionsPreference() {
    }

    private static SharedPreferences getPreference(Context context) {
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }

    public static boolean isCameraPermissionDeniedOnce(Context context) {
        return getPreference(context).getBoolean(CAMERA_PERMISSION_DENIED_ONCE, false);
    }

    public static void setCameraPermissionDeniedOnce(Context context) {
        getPreference(context).edit().putBoolean(CAMERA_PERMISSION_DENIED_ONCE, true).apply();
    }
}
