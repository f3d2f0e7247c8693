package com.amazon.mShop.startup.sequence.api;

import android.content.Context;

/**
 * Starts the main activity at the end of the startup sequence in place of the home activity.
 */
public interface StartupSequenceMainActivityLauncher {

    /**
     * @param context The application context.
     * @return True if it started the main activity.
     */
    boolean launchMainActivity(Context context);
}
