package com.amazon.mShop.startup.stagedTask;

import androidx.annotation.Keep;

import com.amazon.mShop.android.startupTask.api.StartupTaskService.Priority;
import com.amazon.mShop.startup.task.CustomerGPSStatusTaskDescriptor;

/**
 * Task of the ready-for-interaction stage that records the location status when its weblab allows
 * it. Staged form of the start's "taskGPSStatus".
 */
@Keep
public class CustomerGPSStatusStagedTask extends StartupTaskStagedTask {

    public CustomerGPSStatusStagedTask() {
        super("taskGPSStatus", new CustomerGPSStatusTaskDescriptor(Priority.SPLASH_SCREEN).getTask());
    }
}
