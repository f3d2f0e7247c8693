package com.amazon.mobile.mash.util;

import android.content.Intent;
import android.os.Bundle;

/**
 * Carries the time a navigation started to the screen that shows it, so page latency is measured
 * from the user's tap, or from the app's start for the first page.
 */
public final class MASHNavigationTimeUtil {
    static final String NAVIGATION_START_TIME_KEY = "MASHNavigationStartTime";
    private static volatile boolean sNeedToUseAppStartTime;
    private static volatile String sAppStartType;

    private MASHNavigationTimeUtil() {
    }

    /**
     * Does nothing when there are no arguments.
     */
    public static void putNavigationStartTime(Bundle args, long navigationStartTime) {
        if (args != null) {
            args.putLong(NAVIGATION_START_TIME_KEY, navigationStartTime);
        }
    }

    /**
     * The start time the intent carries, read only once: it is removed from the intent. 0 when
     * there is none.
     */
    public static long getAndRemoveNavigationStartTime(Intent intent) {
        if (intent == null || !intent.hasExtra(NAVIGATION_START_TIME_KEY)) {
            return 0L;
        }
        long navigationStartTime = intent.getLongExtra(NAVIGATION_START_TIME_KEY, 0L);
        intent.removeExtra(NAVIGATION_START_TIME_KEY);
        return navigationStartTime;
    }

    /**
     * Whether the next page's latency counts from the app's start.
     */
    public static void setNeedToUseAppStartTime(boolean needToUseAppStartTime) {
        sNeedToUseAppStartTime = needToUseAppStartTime;
    }

    /**
     * How the app started: "cold-start", "cool-start" or "upgrade".
     */
    public static void setAppStartType(String appStartType) {
        sAppStartType = appStartType;
    }
}
