/*
 * Checks that the partner module staged task, created by its class name and run at the startup
 * screen's onCreate stage, marks the partner startup task as executed in the singleton state
 * manager. The context service is registered and started first. The manager's executed-id set is
 * then cleared through reflection, so a start run by an earlier test in the same process cannot
 * make the final assertion pass on its own.
 */
package com.amazon.mShop.startup.task;

import com.amazon.platform.service.AppRegistries;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.platform.context.ContextServiceImpl;
import com.google.common.collect.ImmutableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PartnerModuleInitializationStagedTaskTest {

    @Test
    public void startupScreenRunsThePartnerTaskThatTheStartMarksAsDone() throws Exception {
        final Application application = RuntimeEnvironment.getApplication();
        AppRegistries.init(ImmutableMap.of(
                ContextService.class.getName(), ContextServiceImpl.class.getName()));
        new ContextServiceImpl.AppStartHandler().onAppStarting(application);
        // Tests share a process: a program start that another test ran has already marked its tasks.
        final Field executed = StartupTaskStateManager.class.getDeclaredField("mExecutedTaskIds");
        // setAccessible lets reflection read and clear the field whatever its declared access.
        executed.setAccessible(true);
        ((Set<?>) executed.get(StartupTaskStateManager.getInstance())).clear();
        // Confirms the precondition: without the clear above, this fails whenever another test's
        // start already marked the task.
        assertFalse(StartupTaskStateManager.getInstance().isExecuted(PartnerStartupTaskDescriptor.ID));

        // The startup screen makes its staged tasks by the class names registered for it.
        final StagedTask task = (StagedTask) Class.forName(
                "com.amazon.mShop.startup.stagedTask.PartnerModuleInitializationStagedTask")
                .getDeclaredConstructor().newInstance();
        // The stage name and a context holding only the application are passed; the remaining
        // arguments are null.
        task.run("StartupActivity.onCreate", new StagedTaskContext(application, null, null), null);

        // Only the executed mark is checked, not what the task itself initialized.
        assertTrue(StartupTaskStateManager.getInstance().isExecuted(PartnerStartupTaskDescriptor.ID));
    }
}
