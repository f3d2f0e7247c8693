/*
 * Forwards activity lifecycle callbacks to the shared SuccessfulSessionTracker: a resume starts
 * crash-loop observation stamped with the current wall-clock time, while pause, stop and destroy
 * each ask the tracker to update its session info.
 */
package com.amazon.mShop.crm;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.Keep;

import com.amazon.platform.extension.core.NoOpActivityLifecycleCallbacks;

/**
 * Feeds activity lifecycle events to the {@link SuccessfulSessionTracker} to track crash loops
 */
@Keep
public final class CRMLifecycleListener extends NoOpActivityLifecycleCallbacks {

    private static final String TAG = CRMLifecycleListener.class.getSimpleName();
    /**
     * Resolved from the CrashRecoveryModule singleton when the listener is constructed, so every
     * listener shares that one tracker unless setSuccessfulSessionTracker replaces it.
     */
    private SuccessfulSessionTracker successfulSessionTracker = CrashRecoveryModule.getInstance().getSuccessfulSessionTracker();

    @Override
    public void onActivityResumed(final Activity activity) {
        Log.d(TAG, "onActivityResumed starting observation");
        // Runs on every resume, not only the first, so each return to the foreground restarts
        // observation with a new timestamp.
        successfulSessionTracker.startCrashLoopObservation(System.currentTimeMillis());
    }

    @Override
    public void onActivityPaused(final Activity activity) {
        Log.d(TAG, "onActivityPaused update session info");
        successfulSessionTracker.updateSessionInfo();
    }

    @Override
    public void onActivityStopped(final Activity activity) {
        Log.d(TAG, "onActivityStopped update session info");
        successfulSessionTracker.updateSessionInfo();
    }

    @Override
    public void onActivityDestroyed(final Activity activity) {
        Log.d(TAG, "onActivityDestroyed update session info");
        successfulSessionTracker.updateSessionInfo();
    }

    protected void setSuccessfulSessionTracker(SuccessfulSessionTracker successfulSessionTracker) {
        this.successfulSessionTracker = successfulSessionTracker;
    }
}
