package com.amazon.mShop.startup.stagedTask;

import androidx.annotation.Keep;

import com.amazon.mShop.android.startupTask.api.StartupTaskService.Priority;
import com.amazon.mShop.startup.task.GatewayTaskDescriptor;

/**
 * Startup screen's task that opens the screen the start was asked for (the home page, unless a
 * launcher, the app store or a public link asked for another) and lets the startup screen go.
 * Staged form of the start's "taskGateWay".
 */
@Keep
public class LaunchHomepageStagedTask extends StartupTaskStagedTask {

    public LaunchHomepageStagedTask() {
        super("taskGateWay", GatewayTaskDescriptor.getTaskDescriptor().getTask());
    }
}
