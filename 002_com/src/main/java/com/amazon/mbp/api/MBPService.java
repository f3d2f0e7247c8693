package com.amazon.mbp.api;

import android.content.Context;

/**
 * The mobile beta program.
 */
public interface MBPService {

    /**
     * @return whether this app can take part in the beta program
     */
    boolean isBetaProgramSupported();

    /**
     * @return the launcher of the beta program's own screens
     */
    ActivityLauncher getActivityLauncher();

    /**
     * Opens the beta program's screens.
     */
    interface ActivityLauncher {

        void launchDebugSettingsActivity(Context context);
    }
}
