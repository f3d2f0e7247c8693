package com.amazon.mShop.appStart;

import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.crash.CrashHandlingConfigurer;

/**
 * Completes the crash manager's setup once ShopKit's services can be read; without a configurer
 * there is nothing to complete.
 */
public class CrashManagerSetupTask extends StagedTask {

    @Override
    protected String getTaskID() {
        return "CrashManager.SetUp";
    }

    @Override
    protected boolean isLatencyTracked() {
        return true;
    }

    @Override
    protected void apply(StagedTaskContext context) {
        final CrashHandlingConfigurer crashHandlingConfigurer = CrashHandlingConfigurer.getOptionalInstance();
        if (crashHandlingConfigurer != null) {
            crashHandlingConfigurer.completeCrashManagerSetup();
        }
    }
}
