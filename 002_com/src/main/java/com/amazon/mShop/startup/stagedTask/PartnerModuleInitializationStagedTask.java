package com.amazon.mShop.startup.stagedTask;

import androidx.annotation.Keep;

import com.amazon.mShop.android.startupTask.api.StartupTaskService.Priority;
import com.amazon.mShop.startup.task.PartnerStartupTaskDescriptor;

/**
 * Startup screen's task that runs the partner modules' initializers that this build holds. Staged
 * form of the start's "taskPartner".
 */
@Keep
public class PartnerModuleInitializationStagedTask extends StartupTaskStagedTask {

    public PartnerModuleInitializationStagedTask() {
        super("taskPartner", new PartnerStartupTaskDescriptor(Priority.SPLASH_SCREEN).getTask());
    }
}
