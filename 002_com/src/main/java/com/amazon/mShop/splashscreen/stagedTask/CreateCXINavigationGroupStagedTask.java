/*
 * Latency-tracked startup staged task that builds the bottom tabs' navigation group by telling a
 * new NavigationGroupCreator that the first activity was created.
 */
package com.amazon.mShop.splashscreen.stagedTask;

import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.bottomTabs.NavigationGroupCreator;

/**
 * Creates the navigation group of the bottom tabs.
 */
public class CreateCXINavigationGroupStagedTask extends StagedTask {

    @Override
    protected String getTaskID() {
        return "StartupActivity.createNavigationGroup";
    }

    @Override
    protected boolean isLatencyTracked() {
        return true;
    }

    @Override
    protected void apply(StagedTaskContext context) {
        // A fresh creator is made on each run, and the context isn't read at all.
        new NavigationGroupCreator().onFirstActivityCreated();
    }
}
