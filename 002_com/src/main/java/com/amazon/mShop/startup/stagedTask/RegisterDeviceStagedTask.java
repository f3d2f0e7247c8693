package com.amazon.mShop.startup.stagedTask;

import androidx.annotation.Keep;

import com.amazon.mShop.android.startupTask.api.StartupTaskService.Priority;
import com.amazon.mShop.startup.task.RegisterDeviceTaskDescriptor;

/**
 * Startup screen's task that sets up the notification channels and keeps the push registration in
 * step with the signed-in customer. Staged form of the start's "taskDeviceRegister".
 */
@Keep
public class RegisterDeviceStagedTask extends StartupTaskStagedTask {

    public RegisterDeviceStagedTask() {
        super("taskDeviceRegister", new RegisterDeviceTaskDescriptor(Priority.SPLASH_SCREEN).getTask());
    }
}
