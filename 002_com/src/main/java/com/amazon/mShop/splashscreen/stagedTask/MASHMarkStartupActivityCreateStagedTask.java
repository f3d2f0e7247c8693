package com.amazon.mShop.splashscreen.stagedTask;

import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mobile.mash.util.ApplicationStateListener;
import com.amazon.mobile.mash.util.MASHNavigationTimeUtil;

/**
 * Tells the web layer that the startup activity is being created, so the first navigation is timed from the app start.
 */
public class MASHMarkStartupActivityCreateStagedTask extends StagedTask {

    @Override
    protected String getTaskID() {
        return "StartupActivity.markMASHStartupActivityCreate";
    }

    @Override
    protected boolean isLatencyTracked() {
        return true;
    }

    @Override
    protected void apply(StagedTaskContext context) {
        ApplicationStateListener.getInstance().onStartUpActivityCreateStart();
        MASHNavigationTimeUtil.setNeedToUseAppStartTime(true);
    }
}
