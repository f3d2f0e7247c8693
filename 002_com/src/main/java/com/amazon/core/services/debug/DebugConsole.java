package com.amazon.core.services.debug;

import android.app.Activity;

/**
 * Opens the screen where the debug variables are set.
 */
public interface DebugConsole {

    /**
     * @param activity The activity to open it from.
     */
    void launchDebugConsole(Activity activity);
}
