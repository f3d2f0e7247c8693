package com.amazon.mshop.storageservice.util;

import android.os.SystemClock;

/**
 * Measures the time between start and stop, in milliseconds.
 */
public class SimpleTimer {
    private long startTime;
    private long stopTime;

    public void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    public void stop() {
        stopTime = SystemClock.elapsedRealtime();
    }

    public long getElapsedTime() {
        return stopTime - startTime;
    }
}
