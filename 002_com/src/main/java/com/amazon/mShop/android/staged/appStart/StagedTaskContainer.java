/*
 * Bundles a staged task with the stage id, context and latency logger it was started with, so that
 * an executor can hold and run it later as one object. Its apply method passes all three back to
 * the task's execute, which waits for the task's dependencies before running it.
 */
package com.amazon.mShop.android.staged.appStart;

import com.amazon.mShop.latency.StartupLatencyLogger;

/**
 * A staged task with what it runs with, for the executor to apply.
 */
public class StagedTaskContainer {

    private final String mStageID;
    private final StagedTask mStagedTask;
    private final StagedTaskContext mTaskContext;
    private final StartupLatencyLogger mLatencyLogger;

    public StagedTaskContainer(String stageID, StagedTask stagedTask, StagedTaskContext taskContext,
                               StartupLatencyLogger latencyLogger) {
        mStageID = stageID;
        mStagedTask = stagedTask;
        mTaskContext = taskContext;
        mLatencyLogger = latencyLogger;
    }

    public void apply() {
        mStagedTask.execute(mStageID, mTaskContext, mLatencyLogger);
    }
}
