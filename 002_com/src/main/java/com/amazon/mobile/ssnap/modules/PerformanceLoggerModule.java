package com.amazon.mobile.ssnap.modules;

import com.amazon.mobile.ssnap.util.Log;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

/**
 * Debug builds only: lets features write their performance marks to the log.
 */
public class PerformanceLoggerModule extends BaseSsnapNativeModule {

    public static final String MODULE_NAME = "PerformanceLogger";

    public PerformanceLoggerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * Logs that the named event happened at the given time, in milliseconds since the epoch.
     */
    @ReactMethod
    public void logEvent(final String eventName, final double timestampMs) {
        Log.d(MODULE_NAME, eventName + " at " + (long) timestampMs);
    }
}
