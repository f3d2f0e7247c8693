/*
 * Base controller for an appgrade screen. The screen's activity forwards its lifecycle callbacks
 * here, and they track the attached activity and whether the screen is visible. startView and
 * closeView launch and finish the activity on the UI thread through the platform. Visibility gates
 * getCommandId, so counters keyed by the command id carry it only while the screen is visible. Web
 * view failures are logged and counted through recordViewError.
 */
package com.amazon.mShop.appgrade.ui.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.amazon.mShop.appgrade.exceptions.ExceptionMessage;
import com.amazon.mShop.appgrade.metrics.MetricName;
import com.amazon.mShop.appgrade.metrics.MetricsRecorder;
import com.amazon.mShop.appgrade.metrics.MinervaMetrics;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.util.DebugUtil;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class Controller {

    @Nonnull protected final Context context;
    @Nonnull protected final Platform platform;
    @Nonnull protected final MetricsRecorder metricsRecorder;
    @Nonnull protected final MinervaMetrics minervaMetrics;
    @Nonnull protected final String commandId;
    private static final String TAG = "Controller";

    /**
     * Set by onCreate and cleared only by the UI-thread task that closeView posts.
     */
    @Nullable protected Activity activity;
    protected boolean isVisible;

    @SuppressFBWarnings(justification = "generated code")
    public Controller(
            @Nonnull final Context context,
            @Nonnull final Platform platform,
            @Nonnull final MetricsRecorder metricsRecorder,
            @Nonnull final MinervaMetrics minervaMetrics,
            @Nonnull final String commandId
    ) {
        this.context = context;
        this.platform = platform;
        this.metricsRecorder = metricsRecorder;
        this.minervaMetrics = minervaMetrics;
        this.commandId = commandId;
    }

    public void recordViewError(
            int errorCode,
            String description,
            String failingUrl) {
        DebugUtil.Log.e(TAG,
                String.format(
                        "AppgradeWebView error: errorCode=%s description=%s failingUrl=%s",
                        errorCode,
                        description,
                        failingUrl));

        // Builds a per-code key: errorCode -2 gives WEB_VIEW_ERROR's string followed by ":-2". The
        // next lines also count the bare name, so both the total and the per-code breakdown are
        // recorded.
        String aggregateErrorKey = String.format(
                "%s:%s", ExceptionMessage.WEB_VIEW_ERROR.toString(), errorCode);
        metricsRecorder.recordErrorCounter(aggregateErrorKey);
        metricsRecorder.recordErrorCounter(ExceptionMessage.WEB_VIEW_ERROR.toString());
        minervaMetrics.log(MinervaMetrics.WEBVIEW, Integer.toString(errorCode));
    }

    public void startView(final Intent intent) {
        platform.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        context.startActivity(intent);
                    }
                }
        );
    }

    public void closeView() {
        // Cleared at once on the calling thread, so isVisible and getCommandId change before the
        // posted finish runs.
        isVisible = false;
        platform.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // Null when closeView runs before onCreate, or a second time after the
                        // first close already cleared it.
                        if (activity != null) {
                            activity.finish();
                        }
                        activity = null;
                    }
                }
        );
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void onCreate(Activity activity) {
        this.activity = activity;
        this.isVisible = false;
    }

    public void onStart() {
        // Must come before the counter below, since getCommandId returns the empty string until
        // isVisible is true.
        this.isVisible = true;
        metricsRecorder.recordCounter(MetricName.COMMAND_RUNNING.stringWithId(this.getCommandId()));
    }

    public void onResume() {
        // onPause clears isVisible, and a pause without a stop comes back through here, not onStart.
        this.isVisible = true;
    }

    public void onPause() {
        // Recorded before isVisible is cleared so that getCommandId still returns the real id;
        // swapping these two lines would record an empty id.
        metricsRecorder.recordCounter(MetricName.COMMAND_FINISHED.stringWithId(this.getCommandId()));
        this.isVisible = false;
    }

    public void onStop() {}

    public void onBackPressed() {}

    /**
     * commandId is nonnull, but the owner class can return an empty string in case the activity
     * is not visible.
     */
    @Nonnull
    public String getCommandId() {
        return isVisible ? commandId : "";
    }
}
