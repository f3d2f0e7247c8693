package com.amazon.mShop.appStart;

import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.metrics.nexus.weblab.WeblabTaskRegistration;

/**
 * Registers the startup task that hands the user's weblab treatments to the metrics client.
 */
public class WeblabRegistrationTask extends StagedTask {

    @Override
    protected String getTaskID() {
        return "Weblab.registration";
    }

    @Override
    protected boolean isLatencyTracked() {
        return true;
    }

    @Override
    protected void apply(StagedTaskContext context) {
        WeblabTaskRegistration.registerWeblabStartupTask();
    }
}
