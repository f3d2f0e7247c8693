/*
 * Tracks app crashes that happen before startup is judged successful, counting consecutive ones in
 * private preferences and clearing the app data directory once that count reaches three.
 * setupCrashHandler installs the detector as the default uncaught exception handler and chains to
 * whatever handler was there before; setBasicCrashHandler calls it last, so the detector runs
 * before SkipCrashHandler. setupTermination must run afterwards: it creates the metrics reporter
 * and arranges how detection ends, either through the crash recovery module's successful session
 * signal or a ten second timer. Crash handling and termination are ordered through the shared
 * crashHandlingStep value, so whichever starts first blocks the other.
 */
package com.amazon.mShop.crash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.crm.CrashRecoveryModule;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.startup.AppStartTimeline;
import com.amazon.mShop.startup.latency.AppStartWeblab;
import com.amazon.mShop.util.AppUtils;
import com.amazon.mShop.weblab.RedstoneWeblabController;
import com.google.common.collect.ImmutableSet;

import java.io.File;
import java.util.Optional;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One instance is created per setBasicCrashHandler call, and it serves as both the weblab sync
 * listener and the default uncaught exception handler.
 */
public class CrashLoopDetector implements RedstoneWeblabController.SyncUpdateListener, Thread.UncaughtExceptionHandler {

    private static final String TAG = CrashLoopDetector.class.getSimpleName();
    /**
     * Names of entries directly under the app data directory that clearStorageAndCache leaves in
     * place.
     */
    private static final ImmutableSet KEEP_LIST_WHEN_COLD_RECOVERY = ImmutableSet.of(
            "app_HIGH_ANONYMOUS",
            "app_HIGH_NON_ANONYMOUS",
            "app_NORMAL_ANONYMOUS",
            "app_NORMAL_NON_ANONYMOUS"
    );

    /**
     * Static and volatile because onHandlerPreCompleted is static and reads the count that
     * saveCrashLoopInfo set in this process, possibly from another thread.
     */
    static volatile int startupCrashLoopCount = 0;

    /**
     * Progress marker: 0 idle, 10 crash seen, 20 saving, 50 saved, 100 storage cleared, 500
     * detection terminated. Each transition uses compareAndSet, so every stage runs at most once
     * per process.
     */
    static final AtomicInteger crashHandlingStep = new AtomicInteger(0);

    private final Context context;
    private boolean crashLoop = false;
    private String versionName = "";
    /**
     * Stays null until setupTermination runs; every metric call in the crash path is wrapped in a
     * catch, which also covers a crash that happens before then.
     */
    private CrashMetricsReporter crashMetricsReporter;
    private String marketplaceId;
    private Thread.UncaughtExceptionHandler previousExceptionHandler;
    private ScheduledExecutorService executorService;
    private ScheduledFuture<?> terminateFuture;

    public CrashLoopDetector(final Context context) {
        this.context = context;
    }

    public void setupTermination() {
        boolean shouldEnableCRMv2 = isCRMv2Enabled();
        String minervaMetricsReporterTreatment = getCRMv2MinervaWeblabTreatment();

        CrashRecoveryModule crashRecoveryModule = CrashRecoveryModule.getInstance();

        // 1. When shouldEnableCRMv2 is true and it is not in debug mode, delegate to CrashRecoveryModule to trigger clean
        if (shouldEnableCRMv2 && !DebugSettings.isDebugEnabled()) {

            if (!crashRecoveryModule.isCRMv2Enabled()) {
                // Initialize CrashRecoveryModule with the CRMv2 enabled flag
                crashRecoveryModule.setCRMv2Enabled(true);

                // Terminate detection once the successful session tracker reports a successful session
                crashRecoveryModule.getSuccessfulSessionTracker().subscribe(() -> terminateCrashLoopDetection(true));

                // Pass the CRM Minerva migration treatment to CrashRecoveryModule's metrics reporter
                crashRecoveryModule.setMinervaMetricsReporterTreatment(minervaMetricsReporterTreatment);
            }
        } else {
            scheduleDetectorTermination();
        }

        // Created last so the marketplace id and version name are read after setVersionName has
        // been called.
        crashMetricsReporter = new CrashMetricsReporter(
                this.context,
                getMarketplaceId(),
                versionName,
                minervaMetricsReporterTreatment);
    }

    private void scheduleDetectorTermination() {
        // Fallback: terminate detection after a fixed delay
        executorService = Executors.newSingleThreadScheduledExecutor();
        // With the remove-on-cancel policy set, cancelling the future removes the pending task
        // from the executor's queue at once.
        if (executorService instanceof ScheduledThreadPoolExecutor) {
            // Remove cancelled tasks from the work queue
            ((ScheduledThreadPoolExecutor) executorService).setRemoveOnCancelPolicy(true);
        }

        terminateFuture = executorService.schedule(()->terminateCrashLoopDetection(true), 10, TimeUnit.SECONDS);
    }

    /**
     * Reports crashes counted since the last sync and, unless CRMv2 is enabled,
     * terminates crash loop detection when the sync succeeded.
     *
     * @param lastUpdateResult result of the weblab sync, may be null
     */
    @Override
    public void onSyncComplete(RedstoneWeblabController.SyncUpdateResult lastUpdateResult) {
        SharedPreferences sharedPreferences = getSharedPrefs(context);
        // Crashes counted by logCrashInfo2PMET in earlier runs are reported here and the counter
        // is reset to zero, so each crash is reported once.
        int cveCrashCount = sharedPreferences.getInt("CVECrashCount", 0);
        if (cveCrashCount > 0) {
            CRMValueExperiment.getInstance().logCRMStateAwareCrashes(cveCrashCount);
            getSharedPrefs(context).edit().putInt("CVECrashCount", 0).commit();
        }

        boolean shouldEnableCRMv2 = CrashRecoveryModule.getInstance().isCRMv2Enabled();

        if (!shouldEnableCRMv2) {
            // A null or failed sync leaves detection running; when CRMv2 is enabled the successful
            // session tracker ends it instead.
            terminateCrashLoopDetection(lastUpdateResult != null && lastUpdateResult.isSuccess());
        }
    }

    /**
     * Ends crash loop detection: clears the first-crash marker, resets the crash loop count
     * unless CRMv2 is enabled, and releases the termination executor.
     * This method can be called multiple times
     *
     * @param shouldTerminate nothing is done when false
     */
    protected void terminateCrashLoopDetection(final boolean shouldTerminate) {
        if (!shouldTerminate) {
            return;
        }

        // Succeeds only when no crash has started being handled in this process. After it succeeds
        // the step is 500, so later crashes neither save nor clear anything.
        if (crashHandlingStep.compareAndSet(0, 500)) {
            final SharedPreferences sharedPrefs = getSharedPrefs(context);
            final SharedPreferences.Editor editor = sharedPrefs.edit();
            if (sharedPrefs.contains("IsFirstStartupCrash")) {
                editor.remove("IsFirstStartupCrash");
            }

            // Read before the reset so the recovery metric can report how long the loop was; with
            // CRMv2 enabled the count is kept in preferences.
            final int crashLoopCount = sharedPrefs.getInt("StartupCrashLoopCount", 0);

            CrashRecoveryModule crashRecoveryModule = CrashRecoveryModule.getInstance();
            if (!crashRecoveryModule.isCRMv2Enabled()) {
                editor.putInt("StartupCrashLoopCount", 0);
            }

            editor.apply();
            // A count of 1 is a single crash and not a loop, so only counts of 2 or more are
            // logged as recoveries.
            if (crashLoopCount > 1) {
                logSuccessCrashRecovery2PMET(crashLoopCount);
            }
        }

        // De-allocate the executor and future as we don't need it anymore.
        synchronized (this) {
            if (terminateFuture != null) {
                try {
                    // Passing false does not interrupt a task that is already running, such as the
                    // timer task that called this method.
                    terminateFuture.cancel(false);
                    terminateFuture = null;
                } catch (Throwable ex) {
                    // Ignore this error.
                }
            }

            if (executorService != null) {
                try {
                    executorService.shutdown();
                    executorService = null;
                } catch (Throwable ex) {
                    // Ignore this error.
                }
            }
        }
    }

    private static SharedPreferences getSharedPrefs(final Context context) {
        return context.getSharedPreferences("CrashLoopSharedPrefs", Context.MODE_PRIVATE);
    }

    public static long getLastCrashLoopStart(Context context) {
        if (CRMValueExperiment.getInstance().getCrmState() == CRMValueExperiment.CRMState.NoCRM) {
            return -1;
        }
        // Returns -1 when the CRM state is NoCRM or when no crash loop has been recorded.
        return getSharedPrefs(context).getLong("LastCrashLoopStartTime", -1);
    }

    Boolean isCrashLoop() {
        return crashLoop;
    }

    // region Termination handling

    /**
     * Entry point for handling crashes: records metrics and crash loop info, then
     * delegates to the previously registered handler.
     */
    @Override
    public void uncaughtException(final Thread t, final Throwable ex) {
        // Moves from 0 to 10 only on the first crash in a process that is not yet terminated;
        // otherwise the step stays as it was.
        crashHandlingStep.compareAndSet(0, 10);
        logCrashInfo2PMET(ex);
        logAppStartOrPostStartCrashCount();
        try {
            // Values of 50 and above mean the crash has already been saved or detection has ended,
            // so nothing more is saved.
            if (crashHandlingStep.get() < 50) {
                // The class lock is also taken by onHandlerPreCompleted, which keeps storage from
                // being cleared while the count is being written.
                synchronized (CrashLoopDetector.class) {
                    saveCrashLoopInfo();
                }
            }
        } catch (Throwable failure) {
            // When saving fails, the crash is still handed on to the previous handler exactly once
            // before returning.
            if (previousExceptionHandler != null) {
                previousExceptionHandler.uncaughtException(t, ex);
            } else {
                Log.e(TAG, "Previous exception handler was not registered.");
            }
            return;
        }

        if (previousExceptionHandler != null) {
            previousExceptionHandler.uncaughtException(t, ex);
        } else {
            Log.e(TAG, "Previous exception handler was not registered.");
        }
    }

    private void logCrashInfo2PMET(Throwable ex) {
        if (ex == null) {
            return;
        }

        try {
            crashMetricsReporter.logMetric("TorriFenCrash",
                    "ExceptionName",
                    ex.getClass().getSimpleName(),
                    1);
        } catch (Throwable ignored) {
        }

        int cveCrashCount = getSharedPrefs(context).getInt("CVECrashCount", 0) + 1;
        // commit writes to disk before it returns, unlike apply, so the count is stored while the
        // crash is still being handled.
        getSharedPrefs(context).edit().putInt("CVECrashCount", cveCrashCount).commit();

    }

    /**
     * Logs whether the crash occurred during startup or after the app was ready for interaction
     */
    private void logAppStartOrPostStartCrashCount() {
        try {
            if (AppStartTimeline.isIsAppReadyForUserInteraction()) {
                crashMetricsReporter.logMetric("TorriFenCrash",
                        "CRMv2CrashCount",
                        "CrashX/PostStartCrash",
                        1);
            } else {
                crashMetricsReporter.logMetric("TorriFenCrash",
                        "CRMv2CrashCount",
                        "CrashX/StartupCrash",
                        1);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Increments the startup crash loop count and records the crash start time.
     */
    @SuppressLint("ApplySharedPref")
    private void saveCrashLoopInfo() {
        // Example: with a stored count of 0, the count becomes 1, and with no first-crash marker
        // this is recorded as a first crash. If the next launch crashes before termination, the
        // count becomes 2, the marker is present, the loop start time is stored and crashLoop
        // becomes true.
        if (crashHandlingStep.compareAndSet(10, 20)) {
            try {
                final SharedPreferences sharedPrefs = getSharedPrefs(context);
                final SharedPreferences.Editor editor = sharedPrefs.edit();
                startupCrashLoopCount = sharedPrefs.getInt("StartupCrashLoopCount", 0) + 1;
                editor.putInt("StartupCrashLoopCount", startupCrashLoopCount);

                if (sharedPrefs.contains("IsFirstStartupCrash") || startupCrashLoopCount > 1) {
                    editor.putLong("LastCrashLoopStartTime", System.currentTimeMillis());
                    crashLoop = true;
                } else {
                    editor.putBoolean("IsFirstStartupCrash", true);
                    editor.putLong("LastCrashStartTime", System.currentTimeMillis());
                }

                // Save back to the user storage.
                editor.commit();

                logCrashLoop2PMET();
                // The step reaches 50 whether or not saving succeeds, which lets
                // onHandlerPreCompleted go on.
                crashHandlingStep.compareAndSet(20, 50);

            } catch (final Throwable ignored) {
                crashHandlingStep.compareAndSet(20, 50);

            }

        }
    }

    // endregion

    // region Setup

    /**
     * Registers this detector as the default uncaught exception handler, keeping the
     * previous one, and listens for weblab sync updates.
     */
    void setupCrashHandler() {
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Registering a second time would make the detector its own previous handler, so it is
        // refused.
        if (currentHandler instanceof CrashLoopDetector) {
            throw new IllegalStateException("CrashLoopDetector was already registered.");
        }
        // The previous handler is stored before this detector replaces it, so uncaughtException
        // can still pass every crash on.
        previousExceptionHandler = currentHandler;
        RedstoneWeblabController.getInstance().addSyncUpdateListener(this);
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Clears app storage and cache once the startup crash loop count reaches three.
     */
    static void onHandlerPreCompleted(final Context context, final Thread t, final Throwable ex) {
        // Example: on the third consecutive startup crash the count is 3 and the step is 50, so
        // the step moves to 100 and storage is cleared. Any further call fails the compareAndSet,
        // so storage is cleared at most once per process.
        if (startupCrashLoopCount >= 3) {
            synchronized (CrashLoopDetector.class) {
                if (crashHandlingStep.compareAndSet(50, 100)) {
                    clearStorageAndCache(context);
                }
            }
        }
    }

    // endregion

    // region Rollback

    @SuppressLint("ApplySharedPref")
    private static void clearStorageAndCache(final Context appContext) {
        // Without a given context, the platform's application context is used, and nothing is done
        // if the data directory cannot be found.
        final Context context = (appContext != null) ? appContext : (Context) Platform.Factory.getInstance().getApplicationContext();
        if ((context == null) || (context.getCacheDir() == null) || (context.getCacheDir().getParentFile() == null)) {
            return;
        }

        // Delete everything in the app data directory except the entries in the keep list
        final File appDataPath = context.getCacheDir().getParentFile();
        for (final File file : appDataPath.listFiles()) {
            if (!KEEP_LIST_WHEN_COLD_RECOVERY.contains(file.getName())) {
                deleteRecursively(file);
            }
        }

        getSharedPrefs(context).edit().commit();
    }

    private static void deleteRecursively(final File file) {
        if (file == null) {
            return;
        }
        try {
            // Children are deleted first, since a directory can only be removed once it is empty.
            // A failure is ignored and only stops the entry where it happened.
            if (file.isDirectory()) {
                for (final File child : file.listFiles()) {
                    deleteRecursively(child);
                }
            }
            file.delete();
        } catch (final Throwable ignored) {
        }
    }

    // endregion

    // region Helpers
    void setVersionName(final String versionName) {
        this.versionName = versionName;
    }

    // endregion

    //region Metrics

    private void logCrashLoop2PMET() {
        try {
            crashMetricsReporter.logMetric(
                    "TorriFenCrash",
                    "StartupCrash",
                    "StartupCrash/ALL",
                    1);
            // Example: a count of 2 logs StartupCrash/ALL, StartupCrashLoop/ALL and
            // StartupCrashLoop/2.
            if (startupCrashLoopCount > 1) {
                crashMetricsReporter.logMetric(
                        "TorriFenCrash",
                        "StartupCrash",
                        "StartupCrashLoop/ALL",
                        1);
                crashMetricsReporter.logMetric(
                        "TorriFenCrash",
                        "StartupCrash",
                        "StartupCrashLoop/" + startupCrashLoopCount,
                        1);
            }
        } catch (Throwable ignored) {
        }
    }

    private void logSuccessCrashRecovery2PMET(int crashLoopCount) {
        crashMetricsReporter.logMetric(
                "TorriFenCrash",
                "StartupCrash",
                "StartupCrashRecovery/Success/ALL",
                1);

        crashMetricsReporter.logMetric(
                "TorriFenCrash",
                "StartupCrash",
                "StartupCrashRecovery/Success/" + crashLoopCount,
                1);
    }

    private String getMarketplaceId() {
        // Computed once and cached, with "UNKNOWN" used when AppUtils returns null.
        if (marketplaceId == null) {
            this.marketplaceId = (String) Optional.ofNullable(AppUtils.getObfuscatedMarketplaceId(context))
                    .orElse("UNKNOWN");
        }
        return marketplaceId;
    }

    private boolean isCRMv2Enabled() {
        // The state is fetched again before it is read, so the check reflects the experiment's
        // latest state.
        CRMValueExperiment.getInstance().fetchState();
        return CRMValueExperiment.getInstance().getCrmState() == CRMValueExperiment.CRMState.CRMv2Enabled;
    }

    private String getCRMv2MinervaWeblabTreatment() {
        // Uses the treatment recorded at the last app start, and setupTermination hands it to both
        // the crash recovery module and the metrics reporter.
        return AppStartWeblab.getInstance().getTreatmentFetchedFromLastAppStartV2(
                R.id.CRM_MINERVA_MIGRATION,
                "CRM_MINERVA_MIGRATION_584428",
                "C",
                true
        );
    }

    //endregion
}
