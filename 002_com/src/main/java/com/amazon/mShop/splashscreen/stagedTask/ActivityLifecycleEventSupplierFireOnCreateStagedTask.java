package com.amazon.mShop.splashscreen.stagedTask;

import com.amazon.mShop.AmazonApplication;
import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;

/**
 * Tells the activity lifecycle listeners that the startup activity is created.
 */
public class ActivityLifecycleEventSupplierFireOnCreateStagedTask extends StagedTask {

    @Override
    protected String getTaskID() {
        return "StartupActivity.fireOnCreate";
    }

    @Override
    protected boolean isLatencyTracked() {
        return true;
    }

    @Override
    protected void apply(StagedTaskContext context) {
        AmazonApplication.getActivityLifecycleEventSupplier().fireOnCreate(context.getCurrentActivity().get());
    }
}
