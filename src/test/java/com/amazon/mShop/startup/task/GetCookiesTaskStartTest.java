package com.amazon.mShop.startup.task;

import static org.junit.Assert.assertEquals;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.android.startupTask.api.ContextHolder;
import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.mShop.android.startupTask.api.StartupTaskService.Priority;
import com.amazon.mShop.android.startupTask.api.TaskStateResolver;
import com.amazon.platform.service.ShopKitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The cookie and account task, run as the splash stage runs it: in the screen that the start runs in,
 * with no account signed in, it fetches nothing and resolves as a success.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class GetCookiesTaskStartTest {

    @Test
    public void theTaskSucceedsInTheScreenThatTheStartRunsIn() {
        FirstScreen.start();
        final ContextHolder holder = (ContextHolder) ShopKitProvider.getService(StartupTaskService.class);
        final StringBuilder outcome = new StringBuilder();
        new GetCookiesTaskDescriptor(Priority.SPLASH_SCREEN, true).getTask().apply(new TaskStateResolver() {
            @Override
            public void success() {
                outcome.append("success");
            }

            @Override
            public void failure() {
                outcome.append("failure");
            }
        }, holder);
        assertEquals("success", outcome.toString());
    }
}
