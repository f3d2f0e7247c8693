/*
 * A staged app start task that passes the Application from its task context to
 * AmazonApplication.setUp; it reports a fixed task id and has its latency tracked.
 */
package com.amazon.mShop.appStart;

import com.amazon.mShop.AmazonApplication;
import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;

/**
 * Sets up the platform that the app's code reaches through Platform.Factory.
 */
public class AmazonApplicationSetupTask extends StagedTask {

    @Override
    protected String getTaskID() {
        return "AmazonApplication.SetUp";
    }

    @Override
    protected boolean isLatencyTracked() {
        return true;
    }

    @Override
    protected void apply(StagedTaskContext context) {
        AmazonApplication.setUp(context.getApplication());
    }
}
