/*
 * Records, in the private preference file "a9vs_mode_v2", whether camera and storage permissions
 * were denied, whether "don't ask again" was chosen for them, and whether the legal text was
 * shown. Each flag has a static setter that only ever writes true and a getter that reads false
 * when the key is absent. The only way back to false is clearAllCameraPermissionPreferences, and
 * only for three of the flags. Writes use apply, so they update the in-memory preferences at once
 * and reach disk in the background without reporting failure.
 */
package com.amazon.vsearch.modes.v2.modes;

import android.content.Context;
import android.content.SharedPreferences;

public class ModeV2PermissionsPreference {

    /**
     * Every helper goes through this one file name, so setters and getters share the same keys.
     */
    private static SharedPreferences getPreference(Context context) {
        return context.getSharedPreferences("a9vs_mode_v2", Context.MODE_PRIVATE);
    }

    /**
     * Resets both denied-once flags and the camera don't-ask-again flag; the storage
     * don't-ask-again and legal-text flags keep their values.
     */
    public static void clearAllCameraPermissionPreferences(final Context context) {
        SharedPreferences prefs = getPreference(context);
        SharedPreferences.Editor editor = prefs.edit();

        // Writes false explicitly rather than removing keys; the getters return the same result
        // either way, since their default is false.
        editor.putBoolean("camera_permission_denied_once", false);
        editor.putBoolean("storage_permission_denied_once", false);
        editor.putBoolean("camera_permission_dont_ask_again_selected", false);
        editor.apply();
    }

    /**
     * Setting that indicates that CAMERA permission was denied once
     */
    public static void setCameraPermissionDeniedOnce(Context context) {
        SharedPreferences prefs = getPreference(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("camera_permission_denied_once", true);
        editor.apply();
    }

    /**
     * Stays true across app restarts until cleared, since it lives in persisted preferences.
     */
    public static boolean isCameraPermissionDeniedOnce(Context context) {
        return getPreference(context).getBoolean("camera_permission_denied_once", false);
    }

    /**
     * Setting that indicates that STORAGE permission was denied once
     */
    public static void setStoragePermissionDeniedOnce(Context context) {
        SharedPreferences prefs = getPreference(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("storage_permission_denied_once", true);
        editor.apply();
    }

    public static boolean isStoragePermissionDeniedOnce(Context context) {
        return getPreference(context).getBoolean("storage_permission_denied_once", false);
    }

    /**
     * Setting that indicates that "don't ask again" was selected for the CAMERA permission
     */
    public static void setCameraPermissionDontAskAgainSelected(Context context) {
        SharedPreferences prefs = getPreference(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("camera_permission_dont_ask_again_selected", true);
        editor.apply();
    }

    public static boolean isCameraPermissionDontAskAgainSelected(Context context) {
        return getPreference(context).getBoolean("camera_permission_dont_ask_again_selected", false);
    }

    /**
     * Setting that indicates that "don't ask again" was selected for the STORAGE permission
     */
    public static void setStoragePermissionDontAskAgainSelected(Context context) {
        SharedPreferences prefs = getPreference(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("storage_permission_dont_ask_again_selected", true);
        editor.apply();
    }

    public static boolean isStoragePermissionDontAskAgainSelected(Context context) {
        return getPreference(context).getBoolean("storage_permission_dont_ask_again_selected", false);
    }

    /**
     * Setting that indicates that legal text was shown
     */
    public static void setLegalTextShown(Context context) {
        SharedPreferences prefs = getPreference(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("legal_text_shown", true);
        editor.apply();
    }

    public static boolean isLegalTextShown(Context context) {
        return getPreference(context).getBoolean("legal_text_shown", false);
    }
}
