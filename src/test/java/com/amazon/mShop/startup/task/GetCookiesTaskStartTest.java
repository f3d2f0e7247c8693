package com.amazon.mShop.startup.task;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.platform.service.ShopKitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The cookie and account task, as the start runs it: registered at APP_START while the application is
 * created, it runs in the first screen once that is shown and, with no account signed in, fetches
 * nothing and resolves as a success.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class GetCookiesTaskStartTest {

    @Test
    public void theStartRunsTheTaskInItsFirstScreen() {
        FirstScreen.start();
        assertTrue(ShopKitProvider.getService(StartupTaskService.class).isConditionSatisfied("app_cookie_account"));
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StartupTaskServiceImpl")) {
            assertFalse(item.msg, item.msg.contains("taskGetCookiesAndAccount"));
        }
    }
}
