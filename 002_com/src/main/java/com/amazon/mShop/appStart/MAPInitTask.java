package com.amazon.mShop.appStart;

import com.amazon.identity.auth.device.api.MAPInit;
import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;

/**
 * Initializes the sign-in library before the app's code asks it for accounts.
 */
public class MAPInitTask extends StagedTask {

    @Override
    protected String getTaskID() {
        return "MAP.init";
    }

    @Override
    protected boolean isLatencyTracked() {
        return true;
    }

    @Override
    protected void apply(StagedTaskContext context) {
        MAPInit.getInstance(context.getApplication()).initialize();
    }
}
