/*
 * Latency-tracked startup staged task that hands the current activity to WebViewPrewarmer.prewarm.
 */
package com.amazon.mShop.splashscreen.stagedTask;

import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.startup.latency.WebViewPrewarmer;

/**
 * Prewarms a web view and jump-starts the gateway page.
 */
public class WebViewPrewarmAndJumpStartStagedTask extends StagedTask {

    @Override
    protected String getTaskID() {
        return "StartupActivity.prewarmWebView";
    }

    @Override
    protected boolean isLatencyTracked() {
        return true;
    }

    @Override
    protected void apply(StagedTaskContext context) {
        // The context must hold a current activity when this runs.
        WebViewPrewarmer.prewarm(context.getCurrentActivity().get());
    }
}
