package com.amazon.mShop.securestorage.metric;

import android.os.SystemClock;

/**
 * Measures the time between {@link #startTimer()} and {@link #stopTimer()}, in milliseconds.
 */
public class SimpleTimer {
    private long startTime;
    private long elapsedTime;

    public void startTimer() {
        startTime = SystemClock.elapsedRealtime();
    }

    public void stopTimer() {
        elapsedTime = SystemClock.elapsedRealtime() - startTime;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }
}
