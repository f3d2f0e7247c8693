/*
 * Latency-tracked startup staged task that attaches a pre-draw listener, supplied by the
 * staged-task context, to the current activity's content view.
 */
package com.amazon.mShop.splashscreen.stagedTask;

import android.view.View;
import android.view.ViewTreeObserver;

import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;

/**
 * Keeps the startup activity from drawing, with the pre-draw listener it is given.
 */
public class OptimizeStartupDrawsStagedTask extends StagedTask {

    @Override
    protected String getTaskID() {
        return "StartupActivity.optimizeStartupDraws";
    }

    @Override
    protected boolean isLatencyTracked() {
        return true;
    }

    @Override
    protected void apply(StagedTaskContext context) {
        final View content = context.getCurrentActivity().get().findViewById(android.R.id.content);
        // The onPreDrawListener dependency must be present and be an OnPreDrawListener, or get()
        // or the cast fails; the listener's return value then decides whether each frame of the
        // view tree draws.
        content.getViewTreeObserver().addOnPreDrawListener(
                (ViewTreeObserver.OnPreDrawListener) context.getTaskDependency("onPreDrawListener").get());
    }
}
