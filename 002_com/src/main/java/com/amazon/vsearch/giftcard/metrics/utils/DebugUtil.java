package com.amazon.vsearch.giftcard.metrics.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Tells whether the app runs as a debuggable build; the metrics managers tag their sessions with it.
 */
public final class DebugUtil {

    private DebugUtil() {
    }

    /**
     * @return true when the application's manifest marks it debuggable
     */
    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
