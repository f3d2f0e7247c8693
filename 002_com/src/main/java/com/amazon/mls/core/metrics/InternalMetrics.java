package com.amazon.mls.core.metrics;

import com.amazon.mls.core.logcat.LogLevel;
import com.amazon.mls.core.logcat.LogcatProxy;

/**
 * Reports the logging library's own incidents, such as events that could not be written, to the platform log.
 */
public final class InternalMetrics {

    private InternalMetrics() {
    }

    public static void logCounter(final String name) {
        LogcatProxy.log(LogLevel.INFO, "Internal counter: " + name);
    }
}
