/*
 * Finds the warming task among the background tasks of StartupTasksRegistration and checks it has
 * background priority and requires only the clean-stores task. It then runs the task and checks
 * that it reports success and that its completion result names the warming-duration metric.
 */
package com.amazon.mobile.ssnap.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amazon.mShop.android.startupTask.api.StartupTaskDescriptor;
import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.mShop.android.startupTask.api.TaskStateResolver;
import com.amazon.mobile.ssnap.metrics.SsnapMetricName;
import com.amazon.platform.service.AppRegistries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WarmingStartupTaskTest {

    @Test
    public void warmingRunsInTheBackgroundOnceTheStoresAreCleanAndTimesItself() {
        AppRegistries.startApp(RuntimeEnvironment.getApplication());
        StartupTaskDescriptor warming = null;
        // Scans all background descriptors; the last one with the warming id is kept.
        for (final StartupTaskDescriptor descriptor : new StartupTasksRegistration().getBackgroundTasks()) {
            if (WarmingStartupTask.ID.equals(descriptor.getId())) {
                warming = descriptor;
            }
        }
        assertEquals(StartupTaskService.Priority.BACKGROUND, warming.getPriority());
        // Exactly the clean-stores task is required, so warming is ordered after it.
        assertEquals(Collections.singleton(CleanStoresStartupTask.ID), warming.getRequires());

        // A one-element array lets the anonymous resolver set the flag.
        final boolean[] succeeded = {false};
        // Runs the task directly with a null second argument; success has to be reported before
        // apply returns for the assertion below to see it.
        warming.getTask().apply(new TaskStateResolver() {
            @Override
            public void success() {
                succeeded[0] = true;
            }

            @Override
            public void failure() {
            }
        }, null);

        assertTrue(succeeded[0]);
        // The task is a TimedStartupTask; the first element of its completion result is the metric
        // name it was timed under.
        assertEquals(SsnapMetricName.TASK_DURATION_WARMING,
                ((TimedStartupTask) warming.getTask()).getCompletionSource().getResult().first);
    }
}
