/*
 * Records in the app's private shared preferences file whether the onboarding dialog has already
 * been shown. Callers reach one lazily created shared instance, read the flag with
 * isOnBoardingDialogShownAlready, and set it once with setOnBoardingDialogShown.
 */
package com.amazon.vsearch.packagexray.sharedpref;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.vsearch.packagexray.shippinglabel.utils.PackageXRayConstants;

public class PackageXRaySharedPreferenceUtil {
    private static PackageXRaySharedPreferenceUtil mInstance = null;

    /**
     * Synchronized so that two threads calling this for the first time cannot each create an
     * instance.
     */
    public static synchronized PackageXRaySharedPreferenceUtil getInstance() {
        if (mInstance == null) {
            mInstance = new PackageXRaySharedPreferenceUtil();
        }
        return mInstance;
    }

    private SharedPreferences getSharedPreferences(Context context) {
       return context.getSharedPreferences(PackageXRayConstants.SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    public boolean isOnBoardingDialogShownAlready(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        // Defaults to false, so a fresh install reports that the dialog has not been shown yet.
        return prefs.getBoolean(PackageXRayConstants.FIRST_TIME_FEATURE_ACESSS, false);
    }

    @TargetApi(9)
    public void setOnBoardingDialogShown(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PackageXRayConstants.FIRST_TIME_FEATURE_ACESSS, true);
        // apply writes to disk in the background, but later reads in this process already see
        // true; apply needs API 9, hence the annotation.
        editor.apply();
    }
}
