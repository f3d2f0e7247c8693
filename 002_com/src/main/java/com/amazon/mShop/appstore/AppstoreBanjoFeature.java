package com.amazon.mShop.appstore;

import android.util.Log;

/**
 * This is singleton pattern for flagging of isBanjoFeature and doesnt need thread safe
 */
public final class AppstoreBanjoFeature {

    private static final String LOG_TAG = "AppstoreBanjoFeature";
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final AppstoreBanjoFeature instance = new AppstoreBanjoFeature();

    /**
     * False until setIsBanjoEnabled is called.
     */
    private boolean isBanjoEnabled;

    private AppstoreBanjoFeature() {
    }

    /**
     * This method returns the single instance of AppstoreBanjoFeature
     *
     * @return AppstoreBanjoFeature
     */
    public static AppstoreBanjoFeature getInstance() {
        return instance;
    }

    /**
     * This method will be used for getting if isBanjoSurface broadcast is received
     *
     * @return isBanjoEnabled
     */
    public boolean isBanjoEnabled() {
        Log.d(LOG_TAG, "Calling isBanjoSurface with banjoEnabled = " + isBanjoEnabled);
        return isBanjoEnabled;
    }

    /**
     * This method will be used for setting the broadcast
     */
    public void setIsBanjoEnabled(boolean isBanjoEnabled) {
        Log.d(LOG_TAG, "Calling setIsBanjoSurface with isBanjoSurface = " + isBanjoEnabled);
        this.isBanjoEnabled = isBanjoEnabled;
    }
}
