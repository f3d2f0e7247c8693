/*
 * Runs three non-critical SSNAP start-up jobs in sequence on the calling thread: downloading and
 * writing the feature integration file, clearing the client store when the SSNAP version changed,
 * and warming start-up sequence features. apply times each job with SystemClock.elapsedRealtime
 * and logs one timer per job plus an overall STARTUP_DURATION timer. Each nested Runnable injects
 * its own fields at the top of run, so it also works when run outside this task.
 */
package com.amazon.mobile.ssnap.startup.stagedTask;

import android.os.SystemClock;

import androidx.annotation.Keep;

import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mobile.ssnap.clientstore.ClientStore;
import com.amazon.mobile.ssnap.dagger.SsnapComponentProvider;
import com.amazon.mobile.ssnap.debug.DebugSettings;
import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.internal.core.ReactInstanceManagerFactory;
import com.amazon.mobile.ssnap.metrics.SsnapMetricEvent;
import com.amazon.mobile.ssnap.metrics.SsnapMetricName;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.mshop.featureintegration.FeatureIntegrationFileManager;
import com.amazon.mobile.ssnap.util.Availability;
import com.amazon.mobile.ssnap.util.DataStore;
import com.amazon.mobile.ssnap.util.SsnapPlatform;
import com.amazon.platform.util.Log;

import dagger.Lazy;

import javax.inject.Inject;

/** Staged task to perform SSNAP tasks that are not critical to performance. */
@Keep
public class SSNAPOnReadyForUserInteractionStagedTask extends StagedTask {
    /**
     * Set by the injection in apply and null until then.
     */
    @Inject SsnapMetricsHelper mSsnapMetricsHelper;

    @Override
    protected String getTaskID() {
        // The task ID is the simple class name.
        return SSNAPOnReadyForUserInteractionStagedTask.class.getSimpleName();
    }

    @Override
    protected void apply(final StagedTaskContext context) {
        // Taken before injection, so STARTUP_DURATION also covers injection and the gaps between
        // jobs; for example 5 ms of injection plus jobs of 20, 30 and 40 ms reads at least 95 ms.
        long startTimeMs = SystemClock.elapsedRealtime();

        // Must come before the first logTimer call, which dereferences mSsnapMetricsHelper.
        SsnapComponentProvider.create().getComponent().inject(this);

        long fetchFeatureIntegrationStartTimeMs = SystemClock.elapsedRealtime();
        // Jobs run synchronously with no catch, so an exception from one skips the later jobs and
        // every remaining timer.
        new FetchFeatureIntegrationFileStartupTask().run();
        long fetchFeatureIntegrationFinishTimeMs = SystemClock.elapsedRealtime();
        long fetchFeatureIntegrationDuration =
                fetchFeatureIntegrationFinishTimeMs - fetchFeatureIntegrationStartTimeMs;
        mSsnapMetricsHelper.logTimer(
                new SsnapMetricEvent(SsnapMetricName.TASK_DURATION_FETCH_FEATURE_INTEGRATION_FILE),
                fetchFeatureIntegrationDuration);

        long cleanStoresStartTimeMs = SystemClock.elapsedRealtime();
        new CleanStoresStartupTask().run();
        long cleanStoresFinishTimeMs = SystemClock.elapsedRealtime();
        long cleanStoresDuration = cleanStoresFinishTimeMs - cleanStoresStartTimeMs;
        mSsnapMetricsHelper.logTimer(
                new SsnapMetricEvent(SsnapMetricName.TASK_DURATION_CLEAN_STORES), cleanStoresDuration);

        long warmingStartTimeMs = SystemClock.elapsedRealtime();
        new WarmingStartupTask().run();
        long warmingFinishTimeMs = SystemClock.elapsedRealtime();
        long warmingDuration = warmingFinishTimeMs - warmingStartTimeMs;
        mSsnapMetricsHelper.logTimer(
                new SsnapMetricEvent(SsnapMetricName.TASK_DURATION_WARMING), warmingDuration);

        long finishTimeMs = SystemClock.elapsedRealtime();
        long duration = finishTimeMs - startTimeMs;
        mSsnapMetricsHelper.logTimer(new SsnapMetricEvent(SsnapMetricName.STARTUP_DURATION), duration);
    }

    @Override
    protected boolean isLatencyTracked() {
        // Reports that latency is not tracked for this task.
        return false;
    }

    /** Startup task that warms ssnap's startup sequence features. */
    public static class WarmingStartupTask implements Runnable {
        public static final String ID = "SSNAP-" + WarmingStartupTask.class.getSimpleName();
        @Inject Availability mAvailability;
        @Inject ReactInstanceManagerFactory mReactInstanceManagerFactory;

        @Override
        @SuppressWarnings("NoScheduledTasks")
        public void run() {
            // Injection must precede the availability check that reads mAvailability.
            SsnapComponentProvider.create().getComponent().inject(this);
            if (mAvailability.isAvailable()) {
                mReactInstanceManagerFactory.warmStartupSequenceFeatures();
            } else {
                // When SSNAP is unavailable nothing is warmed and only a debug log is written.
                Log.d(ID, "SSNAP unavailable");
            }
        }
    }

    /** Startup task that cleans the stores if necessary. */
    public static class CleanStoresStartupTask implements Runnable {
        /**
         * DataStore key holding the last SSNAP version this task recorded.
         */
        public static final String SSNAP_VERSION = "SSNAP_CURRENT_VERSION";
        public static final String ID = "SSNAP-" + CleanStoresStartupTask.class.getSimpleName();
        @Inject Availability mAvailability;
        @Inject Lazy<ClientStore> mClientStore;
        @Inject Lazy<DataStore> mDataStore;
        @Inject Lazy<SsnapPlatform> mSsnapPlatform;

        @Override
        public void run() {
            SsnapComponentProvider.create().getComponent().inject(this);
            // The Lazy dependencies are resolved only inside this branch, so the platform, data
            // store and client store are never obtained when SSNAP is unavailable.
            if (mAvailability.isAvailable()) {
                int ssnapVersion = mSsnapPlatform.get().getSsnapVersion();
                DataStore dataStore = mDataStore.get();

                // -1 means no version stored yet. Stored 5 with platform 6 cleans the client store
                // and stores 6; stored -1 stores the platform version without cleaning; equal
                // versions change nothing.
                int currentVersion = dataStore.getInt(SSNAP_VERSION, -1);
                if (ssnapVersion != currentVersion && currentVersion != -1) {
                    mClientStore.get().clean();
                    dataStore.putInt(SSNAP_VERSION, ssnapVersion);
                    Log.d(ID, "Ssnap has been updated, performing cleanup");
                } else if (currentVersion == -1) {
                    dataStore.putInt(SSNAP_VERSION, ssnapVersion);
                }
            }
        }
    }

    /** Startup task that fetches SSNAP feature integ file. */
    public static class FetchFeatureIntegrationFileStartupTask implements Runnable {
        @Inject FeatureIntegrationFileManager mFeatureIntegrationFileManager;
        @Inject DebugSettings mDebugSettings;
        @Inject Debuggability mDebuggability;

        @Override
        public void run() {
            SsnapComponentProvider.create().getComponent().inject(this);

            // Runs on every non-debug build, and on a debug build only when the debug setting
            // enables the download.
            if (!mDebuggability.isDebugBuild() || mDebugSettings.isDownloadFifEnabled()) {
                // The value returned by downloadFeatureIntegFileAsync is passed straight to
                // writeToDisk.
                mFeatureIntegrationFileManager.writeToDisk(
                        mFeatureIntegrationFileManager.downloadFeatureIntegFileAsync());
            }
        }
    }
}
