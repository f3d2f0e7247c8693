package com.amazon.mShop.startup.stagedTask;

import androidx.annotation.Keep;

import com.amazon.mShop.android.startupTask.api.StartupTaskService.Priority;
import com.amazon.mShop.startup.task.InitFacebookTaskDescriptor;

/**
 * Task of the ready-for-interaction stage that logs the app's install once, when ad tracking is
 * allowed. Staged form of the start's "taskPostFacebookEvent".
 */
@Keep
public class InitFacebookStagedTask extends StartupTaskStagedTask {

    public InitFacebookStagedTask() {
        super("taskPostFacebookEvent", new InitFacebookTaskDescriptor(Priority.SPLASH_SCREEN).getTask());
    }
}
