package com.amazon.platform.extension.core;

import android.app.Application;

/**
 * A listener of the com.amazon.platform.core.app-start extension point, told when the app starts.
 */
public interface AppStartListener {

    /**
     * Called while the application is being created.
     */
    void onAppStarting(Application application);
}
