package com.amazon.mShop.appStart;

import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.startup.latency.AppStartWeblab;

/**
 * Gives the app start weblab cache the application's context, which its reads need.
 */
public class AppStartWeblabInitTask extends StagedTask {

    @Override
    protected String getTaskID() {
        return "AppStartWeblab.Init";
    }

    @Override
    protected boolean isLatencyTracked() {
        return true;
    }

    @Override
    protected void apply(StagedTaskContext context) {
        AppStartWeblab.getInstance().setAppContext(context.getApplication());
    }
}
