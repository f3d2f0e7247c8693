package com.amazon.mShop.startup.stagedTask;

import androidx.annotation.Keep;

import com.amazon.mShop.android.startupTask.api.StartupTaskService.Priority;
import com.amazon.mShop.startup.task.InitHttpUrlDeeplinkingTaskDecriptor;

/**
 * Task of the ready-for-interaction stage that applies the web link handling setting. Staged form
 * of the start's "taskInitializeHttpUrlDeeplinking".
 */
@Keep
public class InitHttpUrlDeeplinkingStagedTask extends StartupTaskStagedTask {

    public InitHttpUrlDeeplinkingStagedTask() {
        super("taskInitializeHttpUrlDeeplinking", new InitHttpUrlDeeplinkingTaskDecriptor(Priority.SPLASH_SCREEN).getTask());
    }
}
