/*
 * Controller for a hardwall screen that is launched in a fresh task, replacing the app's existing
 * activities, and that stays up on back navigation.
 */
package com.amazon.mShop.appgrade.ui.controller;

import android.content.Context;
import android.content.Intent;

import com.amazon.mShop.appgrade.metrics.MetricName;
import com.amazon.mShop.appgrade.metrics.MetricsRecorder;
import com.amazon.mShop.appgrade.metrics.MinervaMetrics;
import com.amazon.mShop.platform.Platform;

import javax.annotation.Nonnull;

public class HardWallController extends Controller {
    public HardWallController(
            @Nonnull final Context context,
            @Nonnull final Platform platform,
            @Nonnull final MetricsRecorder metricsRecorder,
            @Nonnull final MinervaMetrics minervaMetrics,
            @Nonnull final String commandId
    ) {
        super(context, platform, metricsRecorder, minervaMetrics, commandId);
    }

    @Override
    public void startView(final Intent intent) {
        // CLEAR_TASK takes effect only together with NEW_TASK. setFlags replaces any flags the
        // caller already put on the intent.
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK
        );
        super.startView(intent);
    }

    /**
     * Back navigation doesn't dismiss a hardwall; the attempt is only recorded.
     */
    @Override
    public void onBackPressed() {
        // Uses the commandId field, not getCommandId, so the id is recorded even when the screen
        // is not visible.
        metricsRecorder.recordCounter(MetricName.DISMISS_HARDWALL.stringWithId(commandId));
        minervaMetrics.log(
                MinervaMetrics.HARDWALL_BACK_PRESSED,
                commandId
        );
    }

    /**
     * no-op for hardwall
     */
    @Override
    public void onStop() {}
}
