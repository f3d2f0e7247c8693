package com.amazon.mShop.appStart;

import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.startup.sequence.api.StartupModeManager;
import com.amazon.mShop.startup.sequence.api.StartupSequenceProvider;

/**
 * Decides, while the application is created, whether the start is a cold or a warm boot.
 */
public class BootModeDetectTask extends StagedTask {

    @Override
    protected String getTaskID() {
        return "BootMode.detect";
    }

    @Override
    protected boolean isLatencyTracked() {
        return true;
    }

    @Override
    protected void apply(StagedTaskContext context) {
        final StartupModeManager modeManager = StartupSequenceProvider.getModeManager();
        if (!modeManager.isWarmBoot()) {
            modeManager.detectBootMode();
        }
    }
}
