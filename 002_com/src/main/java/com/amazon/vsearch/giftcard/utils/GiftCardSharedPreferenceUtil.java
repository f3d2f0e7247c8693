package com.amazon.vsearch.giftcard.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.vsearch.giftcard.reader.GiftCardConstants;

/**
 * GiftCardSharedPreferenceUtil helper class used to create and manage the shared preferences
 * related data and access. Follows a singleton design pattern.
 */
public class GiftCardSharedPreferenceUtil {

    private static GiftCardSharedPreferenceUtil mInstance = null;

    /**
     * Lazy singleton; synchronized so concurrent first calls create a single instance.
     */
    public synchronized static GiftCardSharedPreferenceUtil getInstance() {
        if (mInstance == null) {
            mInstance = new GiftCardSharedPreferenceUtil();
        }
        return mInstance;
    }

    /**
     * returns the shared preferences object for the gift card manager
     * @param context
     * @return SharedPreferences object
     */
    private SharedPreferences getSharedPreferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(GiftCardConstants.SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Check if the On Boarding Dialog is already shown
     * @return returns true if the onboarding dialog is displayed.
     */

    public boolean isOnBoardingDialogShownAlready(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        // Defaults to false when the key was never written, so a fresh install reports the dialog
        // as not yet shown.
        return prefs.getBoolean(GiftCardConstants.FIRST_TIME_FEATURE_ACESSS, false);
    }

    /**
     * Set the FIRST_TIME_FEATURE_ACESSS status in shared preferences to true
     */
    @TargetApi(9)
    public void setOnBoardingDialogShown(Context context) {
        SharedPreferences settings = getSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(GiftCardConstants.FIRST_TIME_FEATURE_ACESSS, true);

        // apply() added in API 9
        editor.apply();
    }

}
