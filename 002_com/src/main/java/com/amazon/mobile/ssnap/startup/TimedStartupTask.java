package com.amazon.mobile.ssnap.startup;

import android.os.SystemClock;
import android.util.Pair;

import bolts.Task;
import bolts.TaskCompletionSource;

import com.amazon.mShop.android.startupTask.api.ContextHolder;
import com.amazon.mShop.android.startupTask.api.StartupTask;
import com.amazon.mShop.android.startupTask.api.TaskStateResolver;
import com.amazon.mobile.ssnap.metrics.SsnapMetricName;

/**
 * A SSNAP startup task whose run is timed: once it has run, its completion source holds the
 * task's duration metric and the milliseconds it took; a task that failed faults it.
 */
public abstract class TimedStartupTask implements StartupTask {

    private final TaskCompletionSource<Pair<SsnapMetricName, Long>> mCompletionSource =
            new TaskCompletionSource<>();

    @Override
    public void apply(final TaskStateResolver taskStateResolver, final ContextHolder contextHolder) {
        final long startTime = SystemClock.elapsedRealtime();
        try {
            applyTimed();
        } catch (final RuntimeException e) {
            mCompletionSource.trySetError(e);
            taskStateResolver.failure();
            return;
        }
        mCompletionSource.trySetResult(
                Pair.create(getDurationMetricName(), SystemClock.elapsedRealtime() - startTime));
        taskStateResolver.success();
    }

    /**
     * The work of the task.
     */
    public abstract void applyTimed();

    /**
     * @return the metric the task's duration is logged under.
     */
    abstract SsnapMetricName getDurationMetricName();

    /**
     * @return the task that completes with the duration once the task has run.
     */
    Task<Pair<SsnapMetricName, Long>> getCompletionSource() {
        return mCompletionSource.getTask();
    }
}
