package com.amazon.mShop.startup.stagedTask;

import androidx.annotation.Keep;

import com.amazon.mShop.android.startupTask.api.StartupTaskService.Priority;
import com.amazon.mShop.startup.task.MBPCrashDealerTaskDescriptor;

/**
 * Task of the ready-for-interaction stage that runs the crash dealer when this build holds one.
 * Staged form of the start's "taskMBPCrashDealer".
 */
@Keep
public class MBPCrashDealerStagedTask extends StartupTaskStagedTask {

    public MBPCrashDealerStagedTask() {
        super("taskMBPCrashDealer", new MBPCrashDealerTaskDescriptor(Priority.SPLASH_SCREEN).getTask());
    }
}
