package com.amazon.mShop.android.staged.appStart;

import com.amazon.mShop.android.staged.appStart.dependency.DependencyErrorHandling;
import com.amazon.mShop.android.staged.appStart.dependency.StagedFutures;
import com.amazon.mShop.android.staged.appStart.dependency.StagedTaskDependency;
import com.amazon.mShop.android.staged.appStart.exception.NoOpTaskExceptionHandler;
import com.amazon.mShop.android.staged.appStart.exception.StagedTaskExceptionHandler;
import com.amazon.mShop.latency.EventLogger;
import com.amazon.mShop.latency.StartupLatencyLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * A task of a stage of the app start. It runs on the calling thread, on the start's executor, or
 * as a future that later tasks of the stage can wait on; before it applies, it waits for the tasks
 * it was set to run after.
 */
public abstract class StagedTask {

    private final List<StagedTaskDependency> mDependencies = new ArrayList<>();
    private StagedTaskExceptionHandler mExceptionHandler;

    /**
     * @return The id of the task, used in latency event names.
     */
    protected abstract String getTaskID();

    /**
     * @return True if the time the task takes is logged.
     */
    protected abstract boolean isLatencyTracked();

    /**
     * Does the work of the task.
     * @throws Exception What the exception handler is given.
     */
    protected abstract void apply(StagedTaskContext context) throws Exception;

    /**
     * Sets the handler of what the task throws.
     */
    public StagedTask withTaskExceptionHandler(StagedTaskExceptionHandler exceptionHandler) {
        mExceptionHandler = exceptionHandler;
        return this;
    }

    /**
     * Sets the handler that the staged tasks bring with them: it logs what the task throws and
     * lets the start go on.
     */
    public StagedTask withBuildInTaskExceptionHandler() {
        return withTaskExceptionHandler(new NoOpTaskExceptionHandler());
    }

    /**
     * Makes the task wait for a task of the stage that was started as a future.
     */
    public StagedTask afterATaskCompletion(String stageID, Class<? extends StagedTask> taskClass,
                                           DependencyErrorHandling dependencyErrorHandling) {
        mDependencies.add(new StagedTaskDependency(stageID, taskClass, dependencyErrorHandling, null));
        return this;
    }

    /**
     * Makes the task wait, at most the given time, for a task of the stage that was started as a
     * future.
     */
    public StagedTask afterATaskCompletionWithTimeout(String stageID, Class<? extends StagedTask> taskClass,
                                                      DependencyErrorHandling dependencyErrorHandling,
                                                      long timeoutInMillis) {
        mDependencies.add(new StagedTaskDependency(stageID, taskClass, dependencyErrorHandling, timeoutInMillis));
        return this;
    }

    /**
     * Runs the task on the calling thread.
     */
    public void run(String stageID, StagedTaskContext context, StartupLatencyLogger latencyLogger) {
        new StagedTaskContainer(stageID, this, context, latencyLogger).apply();
    }

    /**
     * Runs the task on the start's executor.
     */
    public void runAsync(String stageID, StagedTaskContext context, StartupLatencyLogger latencyLogger) {
        StagedExecutor.INSTANCE.execute(new StagedTaskContainer(stageID, this, context, latencyLogger));
    }

    /**
     * Runs the task on the start's executor as a future that later tasks of the stage can wait on.
     * @return The future, true once the task has run.
     */
    public CompletableFuture<Boolean> callAsyncAsFuture(String stageID, StagedTaskContext context,
                                                        StartupLatencyLogger latencyLogger) {
        final CompletableFuture<Boolean> future =
                StagedExecutor.INSTANCE.executeAndWait(new StagedTaskContainer(stageID, this, context, latencyLogger));
        StagedFutures.INSTANCE.registerAsFuture(stageID, getClass().getName(), future);
        return future;
    }

    /**
     * Waits for the dependencies, then applies the task, timed and with the exception handler.
     */
    void execute(String stageID, StagedTaskContext context, StartupLatencyLogger latencyLogger) {
        for (StagedTaskDependency dependency : mDependencies) {
            final boolean completed = StagedFutures.INSTANCE.waitForATaskCompletion(
                    dependency.getStageID(), dependency.getTaskClass(), dependency.getTimeoutInMillis());
            if (!completed && dependency.getDependencyErrorHandling() == DependencyErrorHandling.NO_OPERATION) {
                return;
            }
        }
        final EventLogger.Event event = isLatencyTracked() ? latencyLogger.start(stageID + "." + getTaskID()) : null;
        try {
            apply(context);
        } catch (Exception e) {
            if (mExceptionHandler == null) {
                throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
            }
            mExceptionHandler.handle(e, getTaskID(), this, context, latencyLogger);
        } finally {
            if (event != null) {
                event.end();
            }
        }
    }
}
