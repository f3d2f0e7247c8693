package com.amazon.mShop.startup.stagedTask;

import androidx.annotation.Keep;

import com.amazon.mShop.android.startupTask.api.StartupTaskService.Priority;
import com.amazon.mShop.startup.task.PartnerRetailSearchStartupTaskDescriptor;

/**
 * Startup screen's task that initializes search. Staged form of the start's "taskRetailSearch".
 */
@Keep
public class PartnerRetailSearchStagedTask extends StartupTaskStagedTask {

    public PartnerRetailSearchStagedTask() {
        super("taskRetailSearch", new PartnerRetailSearchStartupTaskDescriptor(Priority.SPLASH_SCREEN).getTask());
    }
}
