package com.amazon.mShop.push.registration.educationalprompt;

import android.util.Log;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.weblab.RedstoneWeblabController;
import com.amazon.platform.service.ShopKitProvider;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * The class that is used for A/B Testing. This will utilize Weblab Service.
 */
public class EducationalPromptWeblab {
    private static final String TAG = "EducationalPromptWeblab";
    /**
     * A single worker thread runs every blocking wait in submission order, one at a time.
     */
    private static final ExecutorService EDUCATIONAL_PROMPT_EXECUTOR_SERVICE = Executors.newSingleThreadExecutor();
    // In order to prevent race condition from happening, we acquire readiness lock created by the semaphore
    final static Semaphore WEBLAB_READINESS = new Semaphore(0);
    /**
     * Keeps repeated sync events from adding extra permits.
     */
    volatile static boolean WEBLAB_SYNC_COMPLETE = false;
    private volatile static String WEBLAB_TREATMENT = null;
    private static Object WEBLAB_TREATMENT_LOCK = new Object();

    /**
     * Access and get Weblab treatment depend on the OS version.
     *
     * @return String of treatment
     */
    public static String getTreatment() {
        // The OS version picks the weblab pair, so API 33+ and older devices are allocated
        // separately.
        WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
        String gateTreatmentWeblab, treatmentWeblab;
        if (EducationalPromptUtil.isOS13Plus()) {
            gateTreatmentWeblab = "MSHOP_ANDROID_13_PUSH_EDUCATIONAL_PROMPT_SDK13_GATING_507763";
            treatmentWeblab = "MSHOP_ANDROID_13_PUSH_EDUCATIONAL_PROMPT_SDK13_507762";
        } else {
            gateTreatmentWeblab = "MSHOP_ANDROID_13_PUSH_EDUCATIONAL_PROMPT_GATING_495064";
            treatmentWeblab = "MSHOP_ANDROID_13_PUSH_EDUCATIONAL_PROMPT_478312";
        }

        /* get treatment of gate-weblab */
        String gateTreatment = weblabService.getTreatmentWithTrigger(gateTreatmentWeblab, "C");
        /* Only if gate treatment is T1 will we receive the treatment */
        if ("T1".equals(gateTreatment))
            gateTreatment = weblabService.getTreatmentWithTrigger(treatmentWeblab, "C");

        // When the gate is not T1, the gate's own treatment is returned as is.
        return gateTreatment;
    }

    /**
     * The helper function for quality purposes. It will subscribe to push weblab by listening to the weblab sync event.
     */
    public static void subscribeToWeblabSync() {
        // Failed syncs are ignored, so waiters keep blocking until a later success or their 10 s
        // timeout.
        RedstoneWeblabController.getInstance().addWeblabAllocationSyncupListener(syncupRequestResult -> {
            Log.d(TAG, String.format("Redstone Weblab sync result: %s", syncupRequestResult.isSuccess()));
            if (!syncupRequestResult.isSuccess()) {
                Log.d(TAG, "Redstone Weblab sync failed");
                return;
            }

            Log.d(TAG, "Redstone Weblab sync successful!");
            if (!WEBLAB_SYNC_COMPLETE) {
                Log.d(TAG, "Redstone Weblab sync marked as complete");
                WEBLAB_SYNC_COMPLETE = true;
                WEBLAB_READINESS.release();
                Log.d(TAG, "Redstone Weblab readiness lock is released");
            }
        });
    }

    /**
     * Blocking function, which blocks until the Weblab sync completes or times out.
     *
     * @return String of treatment
     */
    public static String waitUntilWeblabReady() {
        // Catch the Weblab value after Weblab sync has finished, we don't need to care about the 10s timeout
        if (WEBLAB_TREATMENT != null) return WEBLAB_TREATMENT;
        try {
            // Waits at most 10 s for the permit.
            boolean acquiredTreatmentInTime = WEBLAB_READINESS.tryAcquire(10000L, TimeUnit.MILLISECONDS);
            // Avoid lock here as much as possible.
            if (acquiredTreatmentInTime) {
                if (WEBLAB_TREATMENT == null) {
                    synchronized (WEBLAB_TREATMENT_LOCK) {
                        if (WEBLAB_TREATMENT == null) {
                            EducationalPromptMetrics.recordCount("WeblabSyncSuccessCount");
                            WEBLAB_TREATMENT = getTreatment();
                            Log.d(TAG, String.format("Weblab sync complete with treatment %s", WEBLAB_TREATMENT));
                        }
                    }
                }
                // Release for the next call
                WEBLAB_READINESS.release();
                return WEBLAB_TREATMENT;
            } else {
                if (WEBLAB_TREATMENT == null) {
                    synchronized (WEBLAB_TREATMENT_LOCK) {
                        if (WEBLAB_TREATMENT == null) {
                            EducationalPromptMetrics.recordCount("WeblabSyncTimeoutCount");
                            // On timeout the control treatment is used, and stays cached even if
                            // the sync succeeds later.
                            WEBLAB_TREATMENT = "C";
                            Log.d(TAG, String.format("Weblab sync timed out with treatment %s", WEBLAB_TREATMENT));
                        }
                    }
                }
                return WEBLAB_TREATMENT;
            }
        } catch (InterruptedException e) {
            Log.e(TAG, String.format("Thread interrupted before being notified of Weblab sync. Stale treatment may be returned"));
            e.printStackTrace();
            if (WEBLAB_TREATMENT == null) {
                synchronized (WEBLAB_TREATMENT_LOCK) {
                    if (WEBLAB_TREATMENT == null) {
                        EducationalPromptMetrics.recordCount("WeblabSyncInterruptedCount");
                        // Also falls back to control; the thread's interrupt status is not
                        // restored.
                        WEBLAB_TREATMENT = "C";
                        Log.d(TAG, String.format("Weblab sync interrupted with treatment %s", WEBLAB_TREATMENT));
                    }
                }
            }
            return WEBLAB_TREATMENT;
        }
    }

    /**
     * @param weblabSyncCompleteCb the listener we want to perform our action after weblab sync or timeout.
     *                             A weblab sync complete/time out is guaranteed to run on a background thread.
     */
    public static void onWeblabReady(Consumer<String> weblabSyncCompleteCb) {
        /* we want to collect all waiting for Weblab Sync listener to the same background thread, since
        *  waitUntilWeblabReady() is blocking. If this waiting is not run in background, then we run the risk
        *  of sync-method being hold for too long */
        EDUCATIONAL_PROMPT_EXECUTOR_SERVICE.submit(() -> weblabSyncCompleteCb.accept(waitUntilWeblabReady()));
    }
}
