/*
 * Tests StartupTaskServiceImpl's dependency ordering. Each descriptor satisfies a condition named
 * after its own id and may require one other condition, and a task is expected to run only after
 * what it requires is satisfied. Execution happens on background threads once requested, so the
 * tests poll the service's state instead of asserting at once. The thread-safe mRan list records
 * the order in which task bodies started.
 */
package com.amazon.mShop.android.startupTask.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amazon.mShop.android.startupTask.api.StartupTask;
import com.amazon.mShop.android.startupTask.api.StartupTaskDescriptor;
import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.mShop.android.startupTask.api.StartupTaskService.Priority;
import com.amazon.mShop.android.startupTask.api.TaskStateResolver;
import com.amazon.mShop.startup.task.FFSServiceTaskDescriptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartupTaskServiceImplTest {

    /**
     * Copy-on-write, because task bodies append from service threads while the test thread reads.
     */
    private final List<String> mRan = new CopyOnWriteArrayList<>();
    private final StartupTaskServiceImpl mService = new StartupTaskServiceImpl();

    /**
     * The task records its id first. It then throws if fail is set, or marks itself done through
     * its resolver if resolve is set. With neither flag it stays pending until it is resolved from
     * outside.
     */
    private StartupTaskDescriptor task(String id, Priority priority, String requires, final boolean resolve,
                                       final boolean fail) {
        final StartupTask task = (resolver, contextHolder) -> {
            mRan.add(id);
            if (fail) {
                throw new IllegalStateException(id);
            }
            if (resolve) {
                resolver.success();
            }
        };
        final StartupTaskDescriptor.Builder builder = new StartupTaskDescriptor.Builder(task)
                .withId(id).withPriority(priority).satisfies(id);
        // With requires null, the descriptor has no prerequisite.
        return (requires == null ? builder : builder.requires(requires)).create();
    }

    /**
     * Checks every 10 ms, up to 500 times (about five seconds), then asserts. If the condition
     * never became true, the test fails here.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void tasksRunAfterWhatTheyRequireAndTheBackgroundStageFollowsTheSplashScreen() throws Exception {
        // "second" is registered before its prerequisite, so registration order does not set run
        // order. Registering the id "first" a second time is refused with false.
        assertTrue(mService.registerStartupTask(task("second", Priority.SPLASH_SCREEN, "first", true, false)));
        assertTrue(mService.registerStartupTask(task("first", Priority.SPLASH_SCREEN, null, true, false)));
        assertFalse(mService.registerStartupTask(task("first", Priority.SPLASH_SCREEN, null, true, false)));
        final AtomicBoolean backgroundTaskRegistered = new AtomicBoolean();
        // The BACKGROUND callback receives the service and registers one more task from inside the
        // callback; that registration is expected to succeed.
        mService.addApplicationLifecycleCallback(Priority.BACKGROUND, service -> backgroundTaskRegistered.set(
                service.registerStartupTask(new FFSServiceTaskDescriptor(Priority.BACKGROUND))));

        mService.requestExecutionOnBackground(StartupTaskService.MED_PRIORITY_SET);

        // Passes only after the background callback has registered its task and the service has no
        // tasks left.
        await(() -> backgroundTaskRegistered.get() && mService.isEmpty());
        assertTrue(mService.isConditionSatisfied("second"));
        // "first" ran before "second", although it was registered after it.
        assertEquals("first", mRan.get(0));
        assertEquals("second", mRan.get(1));
    }

    @Test
    public void failedTaskHoldsItsDependentsAndAPendingTaskIsResolvedThroughItsResolver() throws Exception {
        // Four tasks: one that throws, one requiring it, one that never resolves itself, and one
        // requiring that one.
        mService.registerStartupTask(task("failing", Priority.APP_START, null, true, true));
        mService.registerStartupTask(task("afterFailing", Priority.APP_START, "failing", true, false));
        mService.registerStartupTask(task("pending", Priority.APP_START, null, false, false));
        mService.registerStartupTask(task("afterPending", Priority.APP_START, "pending", true, false));

        mService.requestExecutionOnBackground(StartupTaskService.HIGH_PRIORITY_SET);
        // Once "pending" has run, its resolver can be fetched from the service. Until it is
        // resolved, its dependent has not run.
        await(() -> mService.getResolver("pending").isPresent());
        assertFalse(mRan.contains("afterPending"));

        final TaskStateResolver resolver = mService.getResolver("pending").get();
        // Resolving "pending" from outside satisfies its condition, which releases afterPending.
        resolver.success();
        await(() -> mService.isConditionSatisfied("afterPending"));

        // The failed task's condition stays unsatisfied, so its dependent never runs and the
        // service still holds a task.
        assertFalse(mService.isConditionSatisfied("failing"));
        assertFalse(mRan.contains("afterFailing"));
        assertFalse(mService.isEmpty());
    }
}
