package com.amazon.mobile.ssnap.performance;

import android.content.Context;

import com.amazon.mobile.ssnap.debug.Debuggability;

/**
 * Holds what SSNAP's performance logging needs, set once when SSNAP starts: the application
 * context, and whether the build is a debug build, the only kind that logs performance.
 */
public final class PerformanceLoggerProvider {

    private static Context sAppContext;
    private static boolean sEnabled;

    private PerformanceLoggerProvider() {
    }

    /**
     * Called when SSNAP starts; a later call replaces what an earlier one set.
     */
    public static synchronized void init(final Context context, final Debuggability debuggability) {
        sAppContext = context.getApplicationContext();
        sEnabled = debuggability.isDebugBuild();
    }
}
