/*
 * Re-checks the OS notification state on a delay. Each run sends the current state to PFE. Runs
 * start 60 seconds after scheduleSyncTasks and repeat every 60 seconds while notifications stay
 * disabled, up to a shared limit of three runs, and then the static executor is shut down. The
 * executor and the run counter are static and shared by every call in the process.
 */
package com.amazon.mShop.push.registration.utils;

import android.content.Context;
import android.util.Log;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.push.registration.OptOutTrackingHandler;
import com.amazon.mShop.push.registration.api.PushRegistrationService;
import com.amazon.mShop.push.registration.educationalprompt.EducationalPromptMetrics;
import com.amazon.platform.service.ShopKitProvider;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PushStateSyncScheduler {
    static final String TAG = "PushStateSyncScheduler";
    /**
     * Each run schedules at most one successor, so the chain normally has only one pending task at
     * a time.
     */
    private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(3);
    /**
     * Never reset. Runs one and two see 1 and 2 and reschedule; run three sees 3, cancels and
     * shuts down.
     */
    private static int retryCount = 0;

    public static void scheduleSyncTasks() {
        try {
            // After the executor has been shut down, schedule throws RejectedExecutionException.
            // That exception is caught below, so a later call only records the error metric.
            scheduler.schedule(new DelayedRetryRunnable(), 60, TimeUnit.SECONDS);
            Log.d(TAG, "PUSH_STATE_SYNC_SCHEDULED");
            EducationalPromptMetrics.recordCount("PushStateSyncScheduled");
        } catch (Exception e) {
            e.printStackTrace();
            EducationalPromptMetrics.recordCount("PushStateSyncError");
            Log.d(TAG, "PUSH_STATE_SYNC_ERROR");
        }
    }

    private static class DelayedRetryRunnable implements Runnable {
        @Override
        public void run() {
            try {
                // Incremented before any work, so a run that throws still counts toward the limit.
                retryCount++;
                EducationalPromptMetrics.recordCount("PushStateSyncTriggered");
                Log.d(TAG, "PUSH_STATE_SYNC_TRIGGERED");
                PushRegistrationService pushRegistrationService = ShopKitProvider.getService(PushRegistrationService.class);
                ContextService contextService = ShopKitProvider.getService(ContextService.class);
                Context mContext = contextService.getAppContext();
                OptOutTrackingHandler optOutTrackingHandler = OptOutTrackingHandler.createWithContext(mContext);
                // The state is sent on every run, whether or not the chain then continues.
                optOutTrackingHandler.fetchAndSendOSNotificationStateToPFE();
                if (pushRegistrationService.areNotificationsEnabled()) {
                    // Once notifications are enabled there is nothing left to watch, so the
                    // executor stops without rescheduling.
                    scheduler.shutdown();
                } else {
                    if (retryCount < 3) {
                        scheduler.schedule(new DelayedRetryRunnable(), 60, TimeUnit.SECONDS);
                        EducationalPromptMetrics.recordCount("PushStateSyncRetry");
                        Log.d(TAG, "PUSH_STATE_SYNC_RETRY");
                    } else {
                        EducationalPromptMetrics.recordCount("PushStateSyncCancelled");
                        Log.d(TAG, "PUSH_STATE_SYNC_CANCELLED");
                        scheduler.shutdown();
                    }
                }
            } catch (Exception e) {
                // An exception in a run ends the chain. Nothing is rescheduled and the executor is
                // shut down.
                e.printStackTrace();
                scheduler.shutdown();
                EducationalPromptMetrics.recordCount("PushStateSyncRunError");
                Log.d(TAG, "PUSH_STATE_SYNC_RUN_ERROR");
            }
        }
    }
}
