/*
 * Drives the boot-mode manager through cold and warm detection within one process. It registers
 * the context and startup task service implementations and announces the application start. It
 * then checks three things: repeated detection stays cold, detection after a cancel turns warm,
 * and a fresh manager turns warm once a task has satisfied the gateway condition. That last step
 * runs the task on the background set and polls the shared task service until the condition holds.
 */
package com.amazon.mShop.startup.sequence.impl;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.android.startupTask.api.StartupServiceProvider;
import com.amazon.mShop.android.startupTask.api.StartupTaskDescriptor;
import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.mShop.android.startupTask.impl.StartupTaskServiceImpl;
import com.amazon.platform.context.ContextServiceImpl;
import com.amazon.platform.service.AppRegistries;
import com.google.common.collect.ImmutableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartupModeManagerImplTest {

    /**
     * The application detects the boot and the startup screen detects it again: the first start of the
     * process stays a cold boot (a warm one would drop the start's tasks); a start after a cancelled one,
     * or after one that reached its gateway, is warm.
     */
    @Test
    public void theBootStaysAsDetectedUntilItIsCancelledOrReachesItsGateway() throws InterruptedException {
        // Maps each service interface name to its implementation class name, so these services
        // resolve to real implementations in the test.
        AppRegistries.init(ImmutableMap.of(ContextService.class.getName(), ContextServiceImpl.class.getName(),
                StartupTaskService.class.getName(), StartupTaskServiceImpl.class.getName()));
        // Hands the Robolectric application to the context service before any manager is created.
        new ContextServiceImpl.AppStartHandler().onAppStarting(RuntimeEnvironment.getApplication());
        final StartupModeManagerImpl modeManager = new StartupModeManagerImpl();

        // Detecting twice in a row is deliberate: the second call must not turn the first cold
        // boot warm.
        modeManager.detectBootMode();
        modeManager.detectBootMode();
        assertTrue(modeManager.isColdBoot());

        // After a cancel, the next detection reports a warm boot.
        modeManager.onBootCancelled();
        modeManager.detectBootMode();
        assertTrue(modeManager.isWarmBoot());

        // A fresh manager is used because the first one already holds a cancelled boot, which
        // would make it warm regardless of the gateway.
        final StartupModeManagerImpl afterGateway = new StartupModeManagerImpl();
        afterGateway.detectBootMode();
        final StartupTaskService service = StartupServiceProvider.getStartupTaskService();
        // This task resolves as a success at once and satisfies app_gateway_activity, which stands
        // for the gateway having been reached.
        service.registerStartupTask(new StartupTaskDescriptor.Builder((resolver, context) -> resolver.success())
                .withId("taskGateWay").withPriority(StartupTaskService.Priority.APP_START)
                .satisfies("app_gateway_activity").create());
        service.requestExecutionOnBackground(StartupTaskService.HIGH_PRIORITY_SET);
        // The set runs on another thread, so the test polls up to 500 times at 10 ms, about five
        // seconds. If the condition never holds, the loop simply ends and the warm assertion
        // fails.
        for (int i = 0; i < 500 && !service.isConditionSatisfied("app_gateway_activity"); i++) {
            Thread.sleep(10);
        }
        afterGateway.detectBootMode();
        assertTrue(afterGateway.isWarmBoot());
    }
}
