/*
 * A staged app start task that, when an auto app refresher instance is available, has it set its
 * activity lifecycle listener; it reports a fixed task id and has its latency tracked.
 */
package com.amazon.mShop.appStart;

import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.autorefresh.api.AutoAppRefresher;
import com.amazon.mShop.autorefresh.utils.AutoAppRefreshProviderUtil;
import com.google.common.base.Optional;

/**
 * Lets the auto app refresher watch the user's activity, when the app is built with it.
 */
public class AppRefresherActivityLifecycleListenerSetTask extends StagedTask {

    @Override
    protected String getTaskID() {
        return "AppRefresher.setActivityLifecycleListener";
    }

    @Override
    protected boolean isLatencyTracked() {
        return true;
    }

    @Override
    protected void apply(StagedTaskContext context) {
        final Optional<AutoAppRefresher> refresher = AutoAppRefreshProviderUtil.getOptionalAutoAppRefreshInstance();
        // The refresher is optional: when the util returns an absent Optional, the task ends
        // without doing anything and raises no error.
        if (refresher.isPresent()) {
            refresher.get().setActivityLifecycleListener();
        }
    }
}
