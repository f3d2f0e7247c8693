/*
 * Runs as a timed startup task. applyTimed first fills its two injected fields from the SSNAP
 * subcomponent. It then warms the React Native startup-sequence features through the factory when
 * Availability reports true, and otherwise only logs a debug line. getDurationMetricName supplies
 * the metric used for its duration.
 */
package com.amazon.mobile.ssnap.startup;

import android.util.Log;

import com.amazon.mobile.ssnap.internal.core.ReactInstanceManagerFactory;
import com.amazon.mobile.ssnap.metrics.SsnapMetricName;
import com.amazon.mobile.ssnap.shopkit.SsnapShopKitModule;
import com.amazon.mobile.ssnap.util.Availability;

import javax.inject.Inject;

/**
 * Startup task that warms up React Native startup features when SSNAP is available.
 */
public class WarmingStartupTask extends TimedStartupTask {
    public static final String ID = "SSNAP-" + WarmingStartupTask.class.getSimpleName();

    @Inject
    Availability mAvailability;

    @Inject
    ReactInstanceManagerFactory mReactInstanceManagerFactory;

    @Override
    public void applyTimed() {
        // Injection has to run before either field is read; without this call both fields are
        // still null on the next line.
        SsnapShopKitModule.getSubcomponent().inject(this);
        if (mAvailability.isAvailable()) {
            mReactInstanceManagerFactory.warmStartupSequenceFeatures();
        } else {
            Log.d(ID, "SSNAP unavailable");
        }
    }

    @Override
    SsnapMetricName getDurationMetricName() {
        return SsnapMetricName.TASK_DURATION_WARMING;
    }
}
