/*
 * Remembers in a private preferences file whether the credit card onboarding dialog has been
 * shown, through a lazily created singleton.
 */
package com.amazon.vsearch.creditcard.creditcardreaderlibrary.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Shared Preference Util File
 */

public class CreditCardSharedPreferenceUtil {
    private static CreditCardSharedPreferenceUtil mInstance = null;

    /**
     * Synchronized so that concurrent first calls create only one instance; the instance holds no
     * state, and each method opens the file through the context it is given.
     */
    public static synchronized CreditCardSharedPreferenceUtil getInstance() {
        if (null == mInstance) {
            mInstance = new CreditCardSharedPreferenceUtil();
        }

        return mInstance;
    }

    private SharedPreferences getSharedPreferences(final Context pContext) {
        final SharedPreferences sharedPreferences =
                pContext.getSharedPreferences(CreditCardConstants.SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
        return sharedPreferences;
    }

    public boolean isOnBoardingDialogShownAlready(final Context pContext) {
        final SharedPreferences sharedPreferences = getSharedPreferences(pContext);
        // A missing key reads as false, so a fresh install reports the dialog as not yet shown.
        return sharedPreferences.getBoolean(CreditCardConstants.FIRST_TIME_FEATURE_ACESSS, false);
    }

    /**
     * apply writes the flag to disk asynchronously and exists from API level 9, which the
     * annotation declares; later reads in the same process see the new value at once.
     */
    @TargetApi(9)
    public void setOnBoardingDialogShown(final Context pContext) {
        final SharedPreferences sharedPreferences = getSharedPreferences(pContext);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(CreditCardConstants.FIRST_TIME_FEATURE_ACESSS, true);
        editor.apply();
    }
}
