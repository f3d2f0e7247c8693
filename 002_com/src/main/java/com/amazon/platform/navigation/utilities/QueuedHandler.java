package com.amazon.platform.navigation.utilities;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.startup.AppStartTimeline;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Posts tasks to a Handler in strictly increasing uptime slots, so they run in the order they were
 * queued even when a later call asks for an earlier time.
 */
public class QueuedHandler {

    private final Handler mHandler;

    /**
     * Last uptime slot handed out, in SystemClock.uptimeMillis() terms; 0 means nothing has been
     * queued yet.
     */
    private long mPostAtTime = 0;



    QueuedHandler(final Handler handler) {
        mHandler = handler;
    }

    public QueuedHandler(final Looper looper) {
        this(new Handler(looper));
    }

    /**
     * Queue up the task with the given run time.
     * If the runAt time is not after the last queued post time, the new task is scheduled
     * 1 millisecond after the task queued before it.
     */
    public void postDelayed(@NonNull Runnable task, long delayInMilliseconds) {
        long postAtTime = SystemClock.uptimeMillis() + delayInMilliseconds;
        // If a queued task is scheduled at or past our run time, schedule this task
        // right after it so the queue order is kept.
        if (mPostAtTime >= postAtTime) {
            // Example: last slot 5000 and a request for 4990 give slot 5001, keeping queue order
            // at the cost of running a little later.
            mPostAtTime++;
            mHandler.postAtTime(task, mPostAtTime);
        } else {
            mHandler.postAtTime(task, postAtTime);
            mPostAtTime = postAtTime;
        }
    }

    /**
     * Queue up the task to run as soon as possible after any tasks queued before it.
     *
     * Once the task is queued, this method returns, and the task will run asynchronously on the handler's thread
     */
    public void post(@NonNull Runnable task) {
        // The slot follows the last one handed out, not the clock: with last slot 100 and uptime
        // 9000 the task goes at 101 and is due at once, but behind a delayed task holding a future
        // slot it waits for that task.
        mPostAtTime++;
        mHandler.postAtTime(task, mPostAtTime);
    }

    /**
     * Runs the task synchronously if the weblab treatment is T2 or T3, the app is starting
     * from the startup activity and the caller is on the main thread. Otherwise the task is
     * queued to run asynchronously after any tasks queued before it.
     */
    public void runNowInAppStartOrPost(@NonNull Runnable task) {
        WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
        final String treatment = weblabService.getTreatmentAndCacheForAppStartWithTrigger("MSHOP_CORE_ANDROID_564859", "C");
        // Run synchronously now if in T2 or T3 during app start on the main thread instead of queuing
        if (("T2".equals(treatment) || "T3".equals(treatment)) &&
                AppStartTimeline.isAppStartingFromStartupActivity() &&
                Looper.myLooper() == Looper.getMainLooper()) {
            // A synchronous run skips the queue, so it can run before tasks still queued, and
            // mPostAtTime is not advanced.
            task.run();
        } else {
            post(task);
        }
    }

    /**
     * Package visible
     */
    long getPostAtTime() {
        return mPostAtTime;
    }

    /**
     * Package visible
     */
    void setPostAtTime(long postAtTime) {
        mPostAtTime = postAtTime;
    }
}
