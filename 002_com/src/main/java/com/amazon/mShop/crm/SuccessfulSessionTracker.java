/*
 * Decides when an app session counts as successful, then runs every registered runnable and logs
 * crash-recovery metrics. startCrashLoopObservation records a start time and arms a one-shot
 * 30-minute timer. Either that timer firing, or a call to updateSessionInfo more than three
 * minutes after the start, calls reportSuccessfulSession and then stopCrashLoopObservation. The
 * stop clears the observing flag and cancels the timer, so later updateSessionInfo calls do
 * nothing until the next start.
 */
package com.amazon.mShop.crm;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Reports successful session usage, and notifies subscribers after a successful session occurs.</br>
 * A successful session has occurred when one of the following conditions is met:
 * 1. Thirty minutes have passed since startCrashLoopObservation.
 * <p>Or 2. More than three minutes have passed since startCrashLoopObservation when updateSessionInfo is called.</p>
 * </br>
 * Calls start and stop to track crash loop, and calls subscribe to register runnables with subscriber.
 */

public class SuccessfulSessionTracker {

    /**
     * Also serves as the lock for adding and copying. Duplicates are kept, so a runnable added
     * twice runs twice per report.
     */
    private final ArrayList<Runnable> subscriberRunnables = new ArrayList<>();

    private long startTimestamp;
    private boolean isObserving;
    private Timer timer;
    private boolean isSuccessfulSessionAchievedByAppSuspended;

    protected SuccessfulSessionTracker() {}

    public void subscribe(Runnable runnable) {
        synchronized (subscriberRunnables) {
            subscriberRunnables.add(runnable);
        }
    }

    /**
     * Subscribers run on a copy taken under the lock, so a subscribe call made while they run
     * doesn't change this pass. A throwing subscriber is only counted in a metric, and the rest
     * still run.
     */
    protected void reportSuccessfulSession() {
        ArrayList<Runnable> runnables;
        synchronized (subscriberRunnables) {
            runnables = (ArrayList<Runnable>) subscriberRunnables.clone();
        }
        runnables.forEach(r -> {
            try {
                r.run();
            } catch (Throwable throwable) {
                CrashRecoveryMetrics.SUCCESSFUL_SESSION_SUBSCRIBER_ERROR.report();
            }
        });
        logSuccessfulSessionMetrics();
    }

    /**
     * Clearing the flag makes a timer-driven report count as continuous usage. startTime must be
     * in the same epoch milliseconds as System.currentTimeMillis. A second start without a stop
     * moves startTimestamp but keeps the first timer's deadline.
     */
    protected void startCrashLoopObservation(long startTime) {
        isObserving = true;
        isSuccessfulSessionAchievedByAppSuspended = false;
        startTimestamp = startTime;
        setupTimer();
    }

    protected void stopCrashLoopObservation() {
        isObserving = false;
        cancelTimer();
    }

    protected void updateSessionInfo() {
        // Example: with a start at 0 ms, a call at 180,001 ms reports, because 180,001 > 180,000.
        // A call at exactly 180,000 ms does nothing.
        if (isObserving && System.currentTimeMillis() - startTimestamp > Duration.ofMinutes(3L).toMillis()) {
            // Set before reporting so logSuccessfulSessionMetrics picks the suspended-usage
            // metric.
            isSuccessfulSessionAchievedByAppSuspended = true;
            reportSuccessfulSession();
            stopCrashLoopObservation();
        }
    }

    private void setupTimer() {
        if (timer == null) {
            timer = getTimer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread after 1,800,000 ms.
                    reportSuccessfulSession();
                    stopCrashLoopObservation();
                }
            }, Duration.ofMinutes(30L).toMillis());
        }
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            // A cancelled Timer cannot schedule again, so nulling lets the next start create a
            // fresh one.
            timer = null;
        }
    }

    private void logSuccessfulSessionMetrics() {
        SafeMode.SafeModeStage safeModeStage = CrashRecoveryModule.getInstance().getSafeMode().getStage();
        int maxCrashCount = CrashRecoveryModule.getInstance().getCrashCount();

        if (maxCrashCount > 0) {
            CrashRecoveryMetrics.MAX_CRASH_COUNT.report(maxCrashCount);
        }

        if (isSuccessfulSessionAchievedByAppSuspended) {
            CrashRecoveryMetrics.SUCCESSFUL_SESSION_SUSPENDED_APP_USAGE.report();
        } else {
            CrashRecoveryMetrics.SUCCESSFUL_SESSION_CONTINUOUS_APP_USAGE.report();
        }

        // SINGLE_CRASH, DOUBLE_CRASH and TRIPLE_CRASH map to recovery metrics, and any other stage
        // reports NO_CRASH.
        switch (safeModeStage) {
            case SINGLE_CRASH: CrashRecoveryMetrics.RECOVERY_FROM_SAFE_STATE.report(); break;
            case DOUBLE_CRASH:
            case TRIPLE_CRASH: CrashRecoveryMetrics.RECOVERY_FROM_BUILTIN.report(); break;
            default: CrashRecoveryMetrics.NO_CRASH.report(); break;
        }
    }

    Timer getTimer() {
        return new Timer();
    }
}
