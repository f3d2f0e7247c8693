/*
 * Exercises StagedTask's run paths: waiting on another task's completion within a named stage,
 * skipping or running after a failed dependency under each DependencyErrorHandling mode, and
 * containing or propagating a failure in apply. RecordingTask appends its id to the shared
 * mApplied list on entering apply, so each test reads from that list which tasks ran. Each test
 * uses its own stage name. A later task's dependency is looked up by that name together with the
 * class of the earlier task.
 */
package com.amazon.mShop.android.staged.appStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amazon.mShop.android.staged.appStart.dependency.DependencyErrorHandling;
import com.amazon.mShop.android.staged.appStart.exception.NoOpTaskExceptionHandler;
import com.amazon.mShop.latency.StartupLatencyLogger;
import com.amazon.mShop.startup.stagedTask.FFSServiceStagedTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StagedTaskTest {

    /**
     * Holds ids in the order apply was entered. It includes tasks that throw, because the id is
     * added before the throw.
     */
    private final List<String> mApplied = new ArrayList<>();

    /**
     * Not static, so it can write to this test instance's list. A null failure lets apply return
     * normally.
     */
    private final class RecordingTask extends StagedTask {
        private final String mId;
        private final RuntimeException mFailure;

        RecordingTask(String id, RuntimeException failure) {
            mId = id;
            mFailure = failure;
        }

        @Override
        protected String getTaskID() {
            return mId;
        }

        @Override
        protected boolean isLatencyTracked() {
            return false;
        }

        @Override
        protected void apply(StagedTaskContext context) {
            mApplied.add(mId);
            if (mFailure != null) {
                throw mFailure;
            }
        }
    }

    /**
     * Always throws in apply; it serves as the failed dependency.
     */
    private static final class FailingTask extends StagedTask {
        @Override
        protected String getTaskID() {
            return "failing";
        }

        @Override
        protected boolean isLatencyTracked() {
            return false;
        }

        @Override
        protected void apply(StagedTaskContext context) {
            throw new IllegalStateException("fails");
        }
    }

    /**
     * Made with the application and two nulls. No task's apply here reads the context.
     */
    private final StagedTaskContext mContext =
            new StagedTaskContext(RuntimeEnvironment.getApplication(), null, null);
    /** None of these tasks is latency tracked, so no logger is needed. */
    private final StartupLatencyLogger mLogger = null;

    @Test
    public void runsAfterAFutureTaskOfTheStageCompletes() throws Exception {
        // Runs the service task asynchronously in stage.ok and waits up to five seconds for its
        // future, so it has completed before the dependent task runs.
        new FFSServiceStagedTask().callAsyncAsFuture("stage.ok", mContext, mLogger).get(5, TimeUnit.SECONDS);

        new RecordingTask("after", null)
                .afterATaskCompletion("stage.ok", FFSServiceStagedTask.class, DependencyErrorHandling.NO_OPERATION)
                .run("stage.ok", mContext, mLogger);

        // The dependent task applied exactly once after its dependency completed.
        assertEquals(1, mApplied.size());
    }

    @Test
    public void failedDependencySkipsTheTaskUnlessIgnored() throws Exception {
        // Runs without an exception handler, so the future fails. handle maps the failure to a
        // plain result, so get does not throw and the stage keeps a failed FailingTask.
        new FailingTask().withTaskExceptionHandler(null)
                .callAsyncAsFuture("stage.failed", mContext, mLogger)
                .handle((result, error) -> result).get(5, TimeUnit.SECONDS);

        // Under NO_OPERATION a failed dependency makes run skip apply, so "skipped" is never
        // recorded. Under IGNORE the task applies anyway.
        new RecordingTask("skipped", null)
                .afterATaskCompletion("stage.failed", FailingTask.class, DependencyErrorHandling.NO_OPERATION)
                .run("stage.failed", mContext, mLogger);
        new RecordingTask("ignored", null)
                .afterATaskCompletion("stage.failed", FailingTask.class, DependencyErrorHandling.IGNORE)
                .run("stage.failed", mContext, mLogger);

        // Only one id was recorded, and it is "ignored".
        assertEquals(1, mApplied.size());
        assertEquals("ignored", mApplied.get(0));
    }

    @Test
    public void exceptionHandlerKeepsTheStartGoingAndWithoutOneTheFailurePropagates() {
        // NoOpTaskExceptionHandler absorbs the exception, so run returns normally.
        new RecordingTask("handled", new IllegalStateException("boom"))
                .withTaskExceptionHandler(new NoOpTaskExceptionHandler())
                .run("stage.errors", mContext, mLogger);

        boolean propagated = false;
        try {
            // Without a handler, the same exception reaches the caller of run.
            new RecordingTask("unhandled", new IllegalStateException("boom")).run("stage.errors", mContext, mLogger);
        } catch (IllegalStateException e) {
            propagated = true;
        }
        assertTrue(propagated);
        // Both tasks entered apply before throwing, so two ids were recorded.
        assertEquals(2, mApplied.size());
    }
}
