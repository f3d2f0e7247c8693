package com.amazon.identity.mobi.mshop.utils;

import android.app.Activity;

/**
 * Gives the identity routing rules the sign-in service's helpers for a screen.
 */
public final class DependencyHelper {

    private DependencyHelper() {
    }

    /**
     * @return the manager that opens app-to-browser sign-in links from the activity
     */
    public static AppToBrowserSSOUIManager getAppToBrowserSSOUIManager(final Activity activity) {
        return new AppToBrowserSSOUIManager(activity);
    }
}
