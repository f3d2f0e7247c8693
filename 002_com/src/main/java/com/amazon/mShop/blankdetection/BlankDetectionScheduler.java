package com.amazon.mShop.blankdetection;

import android.os.Handler;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.rendering.MShopRenderingExperiments;
import com.amazon.platform.util.Log;

/**
 * Schedules blank detection on a background thread at certain time intervals when
 * triggered by an event.
 */
public class BlankDetectionScheduler {

    /**
     * Passed through to logPageHitsMetrics.
     */
    enum EventType {
        ACTIVITY_STARTED,
        CURRENT_LOCATION_CHANGED,
        USER_ACTION_TAKEN,
        NAVIGATION_LOCATION_UPDATED
    }

    interface Dependencies {
        BlankMetricsReporter reporter();
        BlankDetector detector();
        WeblabService weblabService();
        Handler threadHandler();
    }

    private static final String TAG = "BlankDetectionScheduler";
    private static final String SCHEDULER_WEBLAB = "MASH_ANDROID_526473";
    private static final String SCHEDULER_WEBLAB_CONTROL_TREATMENT = "C";
    /**
     * Same experiment as the padding weblab in BlankDetectionBitmapCheckStrategy. Here it is read
     * with trigger, there without.
     */
    private static final String CONTRIBUTION_MARGIN_WEBLAB = "MASH_ANDROID_526475";
    private static final String CONTRIBUTION_MARGIN_WEBLAB_CONTROL_TREATMENT = "C";

    private Dependencies mDependencies;

    BlankDetectionScheduler(Dependencies dependencies) {
        mDependencies = dependencies;
    }

    /**
     * Cancels pending blank detection attempts and schedules a new blank detection.
     */
    void scheduleBlankDetection(BlankDetectionScheduler.EventType type) {
        try {
            Log.d(TAG, "scheduleBlankDetection()");
            String treatmentForScheduler = mDependencies.weblabService().getTreatmentWithoutTrigger(SCHEDULER_WEBLAB,
                    SCHEDULER_WEBLAB_CONTROL_TREATMENT);

            String treatmentForContributionMargin = mDependencies.weblabService().getTreatmentWithTrigger(CONTRIBUTION_MARGIN_WEBLAB,
                    CONTRIBUTION_MARGIN_WEBLAB_CONTROL_TREATMENT);

            mDependencies.reporter().setWeblabs(treatmentForScheduler, treatmentForContributionMargin);

            // get the digit from treatment e.g. if weblab treatment is 'T1', digit will be '1'
            long waitTimeInMillis = MShopRenderingExperiments.getWeblabTreatmentDigit(treatmentForScheduler) * 1000 - 1000; // subtract 1 sec.

            // Stop any current pending blank page detection attempts.
            mDependencies.threadHandler().removeCallbacksAndMessages(null);

            // schedule a page hit log for 1 sec to get framework and feature name.
            mDependencies.threadHandler().postDelayed(() -> {
                mDependencies.reporter().logPageHitsMetrics(type);
            }, 1000);

            // The trigger time is taken now. The 10-second loading limit in BlankDetector counts
            // from it.
            postDelayed(waitTimeInMillis, System.currentTimeMillis(), false);

        } catch (Throwable e) {
            Log.d(TAG, "error-scheduleBlankDetection: " + e);
            mDependencies.reporter().logError("scheduleBlankDetection", e);
        }
    }

    /**
     * Schedules blank detection after a defined time.
     *
     * @param waitTime The time to wait before starting the blank detection check in millis.
     * @param triggerTimestamp Time of trigger event in millis.
     * @param hasScheduleOnceAlready indicates if task was scheduled once already.
     */
    void postDelayed(long waitTime, long triggerTimestamp, boolean hasScheduleOnceAlready) {
        // The detector receives this scheduler so it can schedule its own follow-up checks.
        try {
            Log.d(TAG, "post()");
            // post only if waitTime is greater than 0
            if (waitTime > 0) {
                mDependencies.threadHandler().postDelayed(() -> {
                    mDependencies.detector().detect(this, triggerTimestamp, hasScheduleOnceAlready);
                }, waitTime);
            }
        } catch (Throwable e) {
            Log.d(TAG, "error-scheduleBlankDetection: " + e);
            mDependencies.reporter().logError("scheduleBlankDetection", e);
        }
    }

    /**
     * Schedules blank detection by first cancelling all previous pending tasks, if any.
     * @param initialIntervalInMillis The interval after which this task has to run for the first time.
     * @param triggerTimestamp The time at which the event occurred.
     * @param hasScheduleOnceAlready Indicates if the re-scheduled was schedule once already.
     */
    void reScheduleBlankDetection(long initialIntervalInMillis, long triggerTimestamp, boolean hasScheduleOnceAlready) {
        Log.d(TAG, "reScheduleBlankDetection()");
        // remove any pending blank page check attempts
        mDependencies.threadHandler().removeCallbacksAndMessages(null);
        postDelayed(initialIntervalInMillis, triggerTimestamp, hasScheduleOnceAlready);
    }
}
