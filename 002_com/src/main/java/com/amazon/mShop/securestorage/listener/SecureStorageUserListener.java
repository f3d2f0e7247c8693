/*
 * Wipes all secure storage and its keys when the user signs in or out, but only when FeatureLever
 * reports the device as supported. On each event it injects its fields from the component, checks
 * device support on the caller's thread, then queues the wipe on the executor. The queued task
 * records a success counter of 1.0, or 0.0 if the wipe throws. User updates are ignored.
 */
package com.amazon.mShop.securestorage.listener;

import android.util.Log;

import androidx.annotation.Keep;

import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.model.auth.UserListener;
import com.amazon.mShop.securestorage.config.FeatureLever;
import com.amazon.mShop.securestorage.config.SecureStorageComponentProvider;
import com.amazon.mShop.securestorage.metric.MetricsHelper;
import com.amazon.mShop.securestorage.util.SecureStorageCleaner;

import java.util.concurrent.Executor;

import javax.inject.Inject;

/**
 * Listens on user Auth events such as User signin/signout.
 * Based on User signIn/signout events, this class is going to clear secure Storage.
 */
@Keep
public class SecureStorageUserListener implements UserListener {

    private static final String TAG = "SSUserListener";

    @Inject
    SecureStorageCleaner secureStorageCleaner;

    @Inject
    MetricsHelper metricsHelper;

    @Inject
    Executor executor;

    @Inject
    FeatureLever featureLever;

    /**
     * Called on User signed in event.
     * @param user
     */
    @Override
    public void userSignedIn(final User user) {
        // No constructor sets the fields, so they stay null until this runs; injection repeats on
        // every event.
        SecureStorageComponentProvider.getComponent().inject(this);
        Log.i(TAG, "Processing User signed In event.");
        // On an unsupported device nothing is queued and no metric is recorded.
        if (featureLever.isDeviceSupported()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // On failure this records 0.0 and rethrows on the executor's thread, so the
                    // caller of userSignedIn never sees the error. The 1.0 counter below is
                    // recorded only when clearing returns normally.
                    try {
                        secureStorageCleaner.clearSecureStorageAndKeys();
                    } catch (Throwable e) {
                        metricsHelper.recordCounterMetric("USER_SIGNED_IN_EVENT_SUCCESS", 0.0);
                        throw e;
                    }
                    metricsHelper.recordCounterMetric("USER_SIGNED_IN_EVENT_SUCCESS", 1.0);
                }
            });
        }
    }

    /**
     * Called on UserUpdate.
     * @param user
     */
    @Override
    public void userUpdated(final User user) {

    }

    /**
     * Called on User signed out event.
     */
    @Override
    public void userSignedOut() {
        // Same flow as sign-in; only the metric name differs.
        SecureStorageComponentProvider.getComponent().inject(this);
        Log.i(TAG, "Processing User signed out event.");
        if (featureLever.isDeviceSupported()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        secureStorageCleaner.clearSecureStorageAndKeys();
                    } catch (Throwable e) {
                        metricsHelper.recordCounterMetric("USER_SIGNED_OUT_EVENT_SUCCESS", 0.0);
                        throw e;
                    }
                    metricsHelper.recordCounterMetric("USER_SIGNED_OUT_EVENT_SUCCESS", 1.0);
                }
            });
        }
    }
}
