/*
 * Persists a few flags and last-used values for the AR feature in one private SharedPreferences
 * file. A lazily created singleton exposes typed getters and setters but holds no data itself, so
 * every call looks the file up again through the static getSharedPreferences with the Context it
 * is given. Boolean flags are written with commit and read back as false when never set, while the
 * two string values are written with apply and read back as null when never set.
 */
package com.a9.fez.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class FezSharedPreferenceHelper {
    private static FezSharedPreferenceHelper instance;

    /**
     * Synchronized so that two threads calling this for the first time at once cannot each build
     * their own instance.
     */
    public static synchronized FezSharedPreferenceHelper getInstance() {
        if (instance == null) {
            instance = new FezSharedPreferenceHelper();
        }
        return instance;
    }

    // Keys
    private static final String KEY_CAMERA_PERMISSION_SHOWN = "KEY_CAMERA_PERMISSION_SHOWN";
    private static final String KEY_LEGAL_COUPP_SHOWN = "KEY_LEGAL_COUPP_SHOWN";
    private static final String KEY_VTO_LIPSTICK_EXPERIENCE_SET_TO_STATIC = "KEY_VTO_LIPSTICK_EXPERIENCE_SET_TO_STATIC";
    private static final String KEY_VTO_PREVIOUSLY_USED_LIPSTICK_EXPERIENCE = "KEY_VTO_PREVIOUSLY_USED_LIPSTICK_EXPERIENCE";
    private static final String KEY_VTO_LAST_USED_FACEPICKER_ITEM = "KEY_VTO_LAST_USED_FACEPICKER_ITEM";

    public synchronized void setCameraPermissionShownToUser(Context context, boolean isShown) {
        // commit writes the change to disk synchronously before returning, unlike the apply used
        // by the string setters, which returns at once and writes in the background.
        getSharedPreferences(context).edit().putBoolean(KEY_CAMERA_PERMISSION_SHOWN, isShown).commit();
    }

    public synchronized boolean getCameraPermissionShownToUser(Context context) {
        return getSharedPreferences(context).getBoolean(KEY_CAMERA_PERMISSION_SHOWN, false);
    }

    public synchronized void setLegalCouppShown(Context context, boolean isShown) {
        getSharedPreferences(context).edit().putBoolean(KEY_LEGAL_COUPP_SHOWN, isShown).commit();
    }

    public synchronized boolean getIsLegalCouppShown(Context context) {
        return getSharedPreferences(context).getBoolean(KEY_LEGAL_COUPP_SHOWN, false);
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        // Static so callers can reach the same file without the singleton; MODE_PRIVATE keeps the
        // file readable only by this app.
        return context.getSharedPreferences("com.a9.fez.PREF_KEY", Context.MODE_PRIVATE);
    }

    public synchronized void setVTOLipstickExperienceToStatic(Context context, boolean value) {
        getSharedPreferences(context).edit().putBoolean(KEY_VTO_LIPSTICK_EXPERIENCE_SET_TO_STATIC, value).commit();
    }

    public synchronized boolean getVTOLipstickExperienceToStatic(Context context) {
        return getSharedPreferences(context).getBoolean(KEY_VTO_LIPSTICK_EXPERIENCE_SET_TO_STATIC, false);
    }

    public String getPreviouslyUsedLipstickExperience(Context context) {
        // Returns null, not an empty string, when nothing has been stored, so callers have to
        // check for null.
        return getSharedPreferences(context).getString(KEY_VTO_PREVIOUSLY_USED_LIPSTICK_EXPERIENCE, null);
    }

    public void setPreviouslyUsedLipstickExperience(Context context, String colorVariant) {
        getSharedPreferences(context).edit().putString(KEY_VTO_PREVIOUSLY_USED_LIPSTICK_EXPERIENCE, colorVariant).apply();
    }

    public String getLastUsedFacePickeritem(Context context) {
        return getSharedPreferences(context).getString(KEY_VTO_LAST_USED_FACEPICKER_ITEM, null);
    }

    public void setLastUsedFacePickerItem(Context context, String asin) {
        getSharedPreferences(context).edit().putString(KEY_VTO_LAST_USED_FACEPICKER_ITEM, asin).apply();
    }
}
