package com.amazon.mShop.startup.stagedTask;

import androidx.annotation.Keep;

import com.amazon.mShop.android.startupTask.api.StartupTaskService.Priority;
import com.amazon.mShop.startup.task.GetCookiesTaskDescriptor;

/**
 * Startup screen's task that gets the customer's cookies and account: the signed-in identity
 * initializes its session over the screen. Staged form of the start's "taskGetCookiesAndAccount".
 */
@Keep
public class GetCookiesStagedTask extends StartupTaskStagedTask {

    public GetCookiesStagedTask() {
        super("taskGetCookiesAndAccount", new GetCookiesTaskDescriptor(Priority.SPLASH_SCREEN, true).getTask());
    }
}
