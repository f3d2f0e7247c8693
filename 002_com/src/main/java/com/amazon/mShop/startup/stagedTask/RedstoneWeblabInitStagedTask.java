package com.amazon.mShop.startup.stagedTask;

import androidx.annotation.Keep;

import com.amazon.mShop.android.startupTask.api.StartupTaskService.Priority;
import com.amazon.mShop.startup.task.RedstoneWeblabInitTaskDescriptor;

/**
 * Startup screen's task that starts the weblab controller once the session is known. Staged form
 * of the start's "taskRedstoneWeblabInit".
 */
@Keep
public class RedstoneWeblabInitStagedTask extends StartupTaskStagedTask {

    public RedstoneWeblabInitStagedTask() {
        super("taskRedstoneWeblabInit", new RedstoneWeblabInitTaskDescriptor(Priority.SPLASH_SCREEN, null).getTask());
    }
}
