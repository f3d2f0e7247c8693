package com.amazon.mShop.util;

import android.app.Activity;

import androidx.annotation.Keep;
import androidx.core.util.Consumer;

import com.amazon.platform.extension.core.NoOpActivityLifecycleCallbacks;
import com.google.common.base.Predicate;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link ActivityChaser} stores PendingRunBlock for subsequent execution that occurs after an activity
 * has been initialized and meets any user-defined requirements and condition.
 */
public class ActivityChaser {

    // private INSTANCE variable
    private static final ActivityChaser INSTANCE = new ActivityChaser();

    ActivityChaser() {}

    /**
     * Singleton accessor.
     *
     * @return the singleton instance of {@link ActivityChaser}.
     */
    public static ActivityChaser getInstance() {
        return INSTANCE;
    }

    /**
     * Store the activity to be executed later.
     *
     * @param predicate to be called to determine whether the activity should be executed.
     * @param haveOnCreateBeenCaptured used to indicate that this run block should be kept and run again when a
     *                                 matching activity starts.
     * @param runBlock the execution block.
     */
    public synchronized void runForActivity(
            final Predicate<Activity> predicate,
            final boolean haveOnCreateBeenCaptured,
            final Consumer<Activity> runBlock) {
        // Pull out struct related to predicate
        final ActivityExecutionQueue activityExecutionQueue = getActivityExecutionQueue(predicate);

        // Get current activity and check the current activity state
        final WeakReference<Activity> activityWeakReference = mCurrentActivityWeakReference;
        // The weak reference keeps the singleton from holding the activity alive, so get() may
        // return null after collection.
        final Activity activity = activityWeakReference == null ? null : activityWeakReference.get();
        // Destroyed or finishing activities are skipped, so the block waits for the next matching
        // start or resume.
        if (isCurrentActivityQualified(activity, predicate)) {
            // Update pending run block
            activity.runOnUiThread(
                    () -> executeRunBlock(activityExecutionQueue, haveOnCreateBeenCaptured, runBlock, activity));
        } else {
            // Otherwise store blocks to be executed later
            activityExecutionQueue.mPendingRunBlocks.add(
                    pendingActivity -> executeRunBlock(
                            activityExecutionQueue, haveOnCreateBeenCaptured, runBlock, pendingActivity));
        }
    }

    private boolean isCurrentActivityQualified(final Activity activity, final Predicate<Activity> predicate) {
        return (activity != null) && !activity.isDestroyed() && !activity.isFinishing() && predicate.apply(activity);
    }

    /**
     * Clear the pending execution queue.
     *
     * @param predicate that is used to clear the pending execution queue.
     */
    public synchronized void clearExecutionQueue(final Predicate<Activity> predicate) {
        // Drops both pending blocks and the captured block. Queues are keyed by the predicate's
        // equals, so the same predicate instance used when registering must be passed.
        mPredicateActivityExecutionQueueMap.remove(predicate);
    }

    // Gets you a struct for storing callbacks to be called according to the predicate.
    private ActivityExecutionQueue getActivityExecutionQueue(final Predicate<Activity> predicate) {
        // A predicate seen for the first time gets a new empty queue. This happens even when the
        // block runs at once, so the captured block has a place to be stored.
        ActivityExecutionQueue activityExecutionQueue = mPredicateActivityExecutionQueueMap.get(predicate);

        if (activityExecutionQueue == null) {
            activityExecutionQueue = new ActivityExecutionQueue();

            mPredicateActivityExecutionQueueMap.put(predicate, activityExecutionQueue);
        }

        return activityExecutionQueue;
    }

    // Execute the passed in block and update the on create run block if required.
    private void executeRunBlock(
            final ActivityExecutionQueue activityExecutionQueue,
            final boolean captureOnCreate,
            final Consumer<Activity> runBlock,
            final Activity activity) {
        runBlock.accept(activity);

        // Only one captured block is kept per predicate, and a later capture replaces the earlier
        // one. It stays until clearExecutionQueue removes the queue.
        if (captureOnCreate) {
            activityExecutionQueue.mOnCreatePendingRunBlock = runBlock;
        }
    }

    // Process pending run blocks if predicate is satisfied.
    private synchronized void processRunBlocks(final Activity activity, final boolean activityCreated) {
        // Loop through all of the predicates, check to see if the lifecycle activity satisfies the predicate and execute any pending run blocks.
        final Map<Predicate<Activity>, ActivityExecutionQueue> predicateActivityExecutionQueueMap =
                new LinkedHashMap<>(mPredicateActivityExecutionQueueMap);
        // Iterates over a copy so a run block can register or clear predicates without disturbing
        // this loop. LinkedHashMap keeps the registration order.
        for (final Map.Entry<Predicate<Activity>, ActivityExecutionQueue> keyValuePair :
                predicateActivityExecutionQueueMap.entrySet()) {
            // Check to see if the lifecycle activity satisfies the predicate
            if (keyValuePair.getKey().apply(activity)) {
                final ActivityExecutionQueue activityExecutionQueue = keyValuePair.getValue();
                // Run the captured run block if appropriate.
                if (activityCreated) {
                    // The captured block runs before any pending blocks for the same predicate.
                    final Consumer<Activity> onCreatePendingRunBlock =
                            activityExecutionQueue.mOnCreatePendingRunBlock;

                    if (onCreatePendingRunBlock != null) {
                        onCreatePendingRunBlock.accept(activity);
                    }
                }

                // Clear the set of run blocks to not duplicate execution of run blocks.
                final List<Consumer<Activity>> pendingRunBlocks =
                        new ArrayList<>(activityExecutionQueue.mPendingRunBlocks);
                activityExecutionQueue.mPendingRunBlocks.clear();

                // Execute all of the appropriate run blocks.
                for (final Consumer<Activity> pendingRunBlock : pendingRunBlocks) {
                    pendingRunBlock.accept(activity);
                }
            }
        }
    }

    // Set current activity based on the lifecycle listener.
    private synchronized void setCurrentActivity(final Activity activity) {
        if (activity != null) {
            // Only resumed activities are recorded here, and pause clears the value.
            mCurrentActivityWeakReference = new WeakReference<>(activity);
        } else {
            mCurrentActivityWeakReference = null;
        }
    }

    private static class ActivityExecutionQueue {
        List<Consumer<Activity>> mPendingRunBlocks = new ArrayList<>();

        Consumer<Activity> mOnCreatePendingRunBlock;
    }

    /**
     * Lifecycle callbacks that track the current activity and process pending run blocks.
     */
    @Keep
    public static final class ActivityLifeCycleListener extends NoOpActivityLifecycleCallbacks {
        /**
         * See super docs. {@inheritDoc}
         */
        @Override
        public void onActivityStarted(final Activity activity) {
            // Passing true reruns each captured block every time a matching activity starts.
            // Pending blocks run on whichever of start or resume first sees a matching activity.
            getInstance().processRunBlocks(activity, true);
        }

        /**
         * See super docs. {@inheritDoc}
         */
        @Override
        public void onActivityResumed(final Activity activity) {
            // Set before processing so calls to runForActivity made from run blocks see this
            // activity as current.
            getInstance().setCurrentActivity(activity);

            // False so a captured block does not run a second time after it already ran in
            // onActivityStarted.
            getInstance().processRunBlocks(activity, false);
        }

        /**
         * See super docs. {@inheritDoc}
         */
        @Override
        public void onActivityPaused(final Activity activity) {
            // With no activity in the foreground, runForActivity queues blocks instead of running
            // them at once.
            getInstance().setCurrentActivity(null);
        }
    }

    private WeakReference<Activity> mCurrentActivityWeakReference;

    private Map<Predicate<Activity>, ActivityExecutionQueue> mPredicateActivityExecutionQueueMap =
            new LinkedHashMap<>();

}
