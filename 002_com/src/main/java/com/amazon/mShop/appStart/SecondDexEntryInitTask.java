package com.amazon.mShop.appStart;

import amazon.android.dexload.SupplementalDexLoader;

import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;

/**
 * Waits until the second dex is loaded, so that the tasks after it can reach its classes through
 * {@link com.amazon.mShop.android.platform.dex.SecondDexEntry}.
 */
public class SecondDexEntryInitTask extends StagedTask {

    @Override
    protected String getTaskID() {
        return "SecondDexEntry.init";
    }

    @Override
    protected boolean isLatencyTracked() {
        return true;
    }

    @Override
    protected void apply(StagedTaskContext context) {
        SupplementalDexLoader.getInstance().waitForLoad();
    }
}
