package com.amazon.mshop.arm.fps;

import android.app.Activity;

import androidx.annotation.Keep;

import com.amazon.platform.extension.core.NoOpActivityLifecycleCallbacks;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Tells whether the app is in the foreground, from the activities that are started and not stopped:
 * FPS packets are collected only then.
 */
@Keep
public class AppLifecycleListener extends NoOpActivityLifecycleCallbacks {

    private static final AtomicInteger sStartedActivities = new AtomicInteger();

    public static boolean isAppOnForeground() {
        return sStartedActivities.get() > 0;
    }

    @Override
    public void onActivityStarted(final Activity activity) {
        sStartedActivities.incrementAndGet();
    }

    @Override
    public void onActivityStopped(final Activity activity) {
        sStartedActivities.updateAndGet(count -> Math.max(0, count - 1));
    }
}
