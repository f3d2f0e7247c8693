package com.amazon.mShop.aiv;

import android.content.Context;

/**
 * Stand-in for the availability of the in-app video service (AIV), a service of the maker that
 * this program cannot reach: it is never initializing and never available, callbacks learn so at
 * once, and no video companion app is ever found installed.
 */
public final class AIVAvailabilityUtils {

    /**
     * How the video companion app is installed on this device.
     */
    public enum AppInstallStatus {
        NOT_INSTALLED,
        /** The original companion app, which has to be upgraded to play. */
        ORIGINAL_PIV
    }

    private static final AIVAvailabilityUtils INSTANCE = new AIVAvailabilityUtils();

    private AIVAvailabilityUtils() {
    }

    public static AIVAvailabilityUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Returns at once: there is no initialization to wait for.
     */
    public void waitForAIVInitialize() {
    }

    public boolean isAIVInitializing() {
        return false;
    }

    public boolean isAIVAvailable() {
        return false;
    }

    public void registerAIVInitializationCallback(final AIVInitializationCallback callback) {
        callback.onAIVInitialized(false);
    }

    public AppInstallStatus getPIVInstallStatus(final Context context) {
        return AppInstallStatus.NOT_INSTALLED;
    }
}
