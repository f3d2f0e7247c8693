package com.amazon.mobile.mash.util;

import android.content.Context;
import android.os.SystemClock;

/**
 * Notes when the app and its first screen began to be created, the start of the app's launch as
 * its first page's latency counts it.
 */
public final class ApplicationStateListener {
    private static final ApplicationStateListener INSTANCE = new ApplicationStateListener();

    private volatile long mApplicationCreateStartTime;
    private volatile long mStartUpActivityCreateStartTime;

    private ApplicationStateListener() {
    }

    public static ApplicationStateListener getInstance() {
        return INSTANCE;
    }

    public void onApplicationCreateStart(Context context) {
        mApplicationCreateStartTime = SystemClock.elapsedRealtime();
    }

    public void onStartUpActivityCreateStart() {
        mStartUpActivityCreateStartTime = SystemClock.elapsedRealtime();
    }
}
