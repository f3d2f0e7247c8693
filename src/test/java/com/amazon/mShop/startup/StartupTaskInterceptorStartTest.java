package com.amazon.mShop.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.android.startupTask.api.StartupTaskDescriptor;
import com.amazon.mShop.android.startupTask.api.StartupTaskService.Priority;
import com.amazon.mShop.debug.DebugSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The startup task check: this build is not a debug build, so the start uses the check that lets every
 * task pass; the debug check crashes the start once it is ready when a task that its priority's list
 * does not name was registered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class StartupTaskInterceptorStartTest {

    private static StartupTaskDescriptor task(String id, Priority priority) {
        return new StartupTaskDescriptor.Builder((resolver, holder) -> resolver.success())
                .withId(id).withPriority(priority).create();
    }

    @Test
    public void onlyTheDebugCheckRefusesATaskThatItsPrioritysListDoesNotName() {
        assertEquals(DebugSettings.DEBUG_ENABLED, StartupTaskInterceptor.getInstance() instanceof StartupTaskInterceptorImpl);
        final StartupTaskInterceptor check = new StartupTaskInterceptorImpl();
        check.onTaskRegistered(task("taskRetailSearch", Priority.SPLASH_SCREEN));
        check.onTaskRegistered(task("anyBackgroundTask", Priority.BACKGROUND));
        check.onAppStarted();

        check.onTaskRegistered(task("taskRetailSearch", Priority.APP_START));
        try {
            check.onAppStarted();
            fail("A task that the APP_START list does not name must crash the debug start");
        } catch (StartupTaskNotWhitelistedException expected) {
        }
    }
}
