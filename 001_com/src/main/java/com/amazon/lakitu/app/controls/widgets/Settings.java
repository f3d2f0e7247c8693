package com.amazon.lakitu.app.controls.widgets;

import android.util.Log;

/**
 * Switches of the touch widgets. The latency check (LatencyCounter) is off unless the device's
 * log level for its tag is raised: adb shell setprop log.tag.LatencyCounter DEBUG.
 */
final class Settings {

    private Settings() {
    }

    static boolean LatencyCheckEnabled() {
        return Log.isLoggable("LatencyCounter", Log.DEBUG);
    }
}
