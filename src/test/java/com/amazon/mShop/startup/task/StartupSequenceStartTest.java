package com.amazon.mShop.startup.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;

import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.navigation.MainActivity;
import com.amazon.mShop.android.startupTask.api.StartupTaskDescriptor;
import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.mShop.android.startupTask.api.StartupTaskService.Priority;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.weblab.RedstoneWeblabController;
import com.amazon.platform.service.ShopKitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The startup sequence as the program runs it: the application starts, and the startup screen that
 * the launcher opens brings up the sequence's tasks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class StartupSequenceStartTest {

    @Test
    public void theFirstScreenRunsTheSequenceTasksAndEachDoesItsJob() throws InterruptedException {
        final Application application = RuntimeEnvironment.getApplication();
        FirstScreen.start();
        final StartupTaskService service = ShopKitProvider.getService(StartupTaskService.class);
        for (int i = 0; i < 500 && !service.isConditionSatisfied("taskSSOWelcome"); i++) {
            Thread.sleep(10);
        }

        // A task of the test's own that waits on the notification settings, as the system metrics do, runs
        // after them: they were registered first.
        final CountDownLatch afterSystemMetrics = new CountDownLatch(1);
        service.registerStartupTask(new StartupTaskDescriptor.Builder((resolver, contextHolder) -> {
            afterSystemMetrics.countDown();
            resolver.success();
        }).withId("afterSystemMetrics").withPriority(Priority.SPLASH_SCREEN).requires("app_notification_settings")
                .create());
        assertTrue(afterSystemMetrics.await(5, TimeUnit.SECONDS));

        // The Redstone weblab client, the gateway, the SSO welcome, the notification
        // settings migration and the system metrics: each ran, and none failed (a failed task lets the
        // sequence go on all the same).
        for (String done : new String[] {"app_restone_weblab", "app_gateway_activity", "taskSSOWelcome",
                "app_notification_settings"}) {
            assertTrue(done, service.isConditionSatisfied(done));
        }
        for (String task : new String[] {"taskRedstoneWeblabInit", "taskGateWay", "taskSSOWelcome",
                "taskUpdateNotificationSettings", "taskSystemMetrics"}) {
            assertTrue(task, ShadowLog.getLogsForTag("StartupTaskServiceImpl").stream()
                    .noneMatch(log -> log.msg.equals("Startup task " + task + " failed")));
        }
        // The Redstone weblab client starts as soon as the site gives the session id.
        CookieBridge.setCookie(application, false, "session-id", "123-4567890-1234567");
        assertEquals("123-4567890-1234567", RedstoneWeblabController.getInstance().getSessionId());
        // The device registration made the notification channels.
        assertFalse(application.getSystemService(NotificationManager.class).getNotificationChannels().isEmpty());
        // Once the gateway has run, the home opens in the main screen.
        assertNotNull(FirstScreen.activity(MainActivity.class));
    }
}
