package com.amazon.mShop.startup;

import android.app.Activity;
import android.os.Bundle;

/**
 * A listener class that can be implemented and registered with the AppStartupEvents extension to receive callbacks
 * about important time in the app startup process.
 *
 *
 */

@SuppressWarnings("unused")
public abstract class AppStartupListener {
    /**
     * The extension that will be used to dynamically call startup listeners.
     */
    public static final String APP_STARTUP_EVENTS = "com.amazon.mShop.android.startup.events";

    /**
     * The configuration element used to hold the class for the listener. This is a required element.
     */
    public static final String CLASS_NAME = "class";

    /**
     * Default bodies are empty, so subclasses override only the events they need.
     */
    public void onAppStartedInBackground() { };

    public void onFirstActivityCreated() { };

    public void onFirstActivityCreated(Activity activity, Bundle savedInstanceState) { };

    public void onReadyForUserInteraction() { };

}
