package com.amazon.mShop.deeplinkMetricUtils;

import android.os.SystemClock;

/**
 * Measures the time since it was created.
 */
public class Stopwatch {

    private final long mStartMillis = SystemClock.elapsedRealtime();

    public long elapsedMillis() {
        return SystemClock.elapsedRealtime() - mStartMillis;
    }
}
