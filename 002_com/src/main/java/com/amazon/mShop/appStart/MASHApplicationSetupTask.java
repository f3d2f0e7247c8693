/*
 * A staged app start task that obtains the MASH application factory's instance during the start;
 * it reports a fixed task id and has its latency tracked.
 */
package com.amazon.mShop.appStart;

import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mobile.mash.MASHApplicationFactory;

/**
 * Sets up the application that the web layer works for.
 */
public class MASHApplicationSetupTask extends StagedTask {

    @Override
    protected String getTaskID() {
        return "MASHApplication.setup";
    }

    @Override
    protected boolean isLatencyTracked() {
        return true;
    }

    @Override
    protected void apply(StagedTaskContext context) {
        // getInstance is called only for its effect; the returned instance is not kept.
        MASHApplicationFactory.getInstance();
    }
}
