/*
 * Measures milliseconds since construction using SystemClock.elapsedRealtime, which keeps counting
 * through deep sleep and ignores wall-clock changes.
 */
package com.amazon.mShop.mgf.metrics.util;

import android.os.SystemClock;

public class Stopwatch {

    private final long startTime;

    public Stopwatch() {
        this.startTime = SystemClock.elapsedRealtime();
    }

    public long elapsedMillis() {
        return SystemClock.elapsedRealtime() - startTime;
    }
}
