/*
 * Shares lifecycle bookkeeping for the webview screen across its subclasses. onCreate looks up the
 * command for the id taken from the activity's launching intent and keeps it. onResume pushes that
 * command onto the container and counts a running metric; onPause pops it and counts a finished
 * metric. Subclasses decide what back press and stop do. The id is read from the intent on every
 * call and falls back to a fixed default when it is absent.
 */
package com.amazon.mShop.appgrade.ui.controller;

import android.content.Intent;

import com.amazon.mShop.appgrade.engine.Command;
import com.amazon.mShop.appgrade.exceptions.ExceptionMessage;
import com.amazon.mShop.appgrade.infrastructure.CommandContainer;
import com.amazon.mShop.appgrade.metrics.MetricName;
import com.amazon.mShop.appgrade.metrics.MetricsRecorder;
import com.amazon.mShop.appgrade.ui.AppgradeWebViewActivity;
import com.amazon.mShop.util.DebugUtil;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import javax.annotation.Nonnull;

/**
 * A helper class to handle webview actions for an Appgrade.
 */
public abstract class WebViewController {
    private static final String TAG = WebViewController.class.getSimpleName();

    protected final AppgradeWebViewActivity appgradeWebViewActivity;
    protected final MetricsRecorder metricsRecorder;
    private final CommandContainer commandContainer;
    /**
     * Set only by onCreate; holds the command looked up for this screen's id.
     */
    private Command command;

    @SuppressFBWarnings(justification = "generated code")
    public WebViewController(AppgradeWebViewActivity appgradeWebViewActivity,
                             MetricsRecorder metricsRecorder,
                             CommandContainer commandContainer) {
        this.appgradeWebViewActivity = appgradeWebViewActivity;
        this.metricsRecorder = metricsRecorder;
        this.commandContainer = commandContainer;
    }

    /**
     * Record metrics whenever the webview fails to load a resource
     *
     * @param errorCode the error code of the error the webview encountered
     */
    public void recordWebViewError(int errorCode, String description, String failingUrl) {
        DebugUtil.Log.e(TAG, String.format("AppgradeWebView error: errorCode=%s description=%s failingUrl=%s",
                errorCode, description, failingUrl));
        // Joins the error message constant and the code with a colon, so each error code has its
        // own counter, e.g. code -2 gives "<message>:-2".
        String name = String.format("%s:%s", ExceptionMessage.WEB_VIEW_ERROR.toString(), errorCode);
        metricsRecorder.recordErrorCounter(name);
    }

    public void closeWebview() {
        // finish is posted to the UI thread so that callers running off the main thread can still
        // close the screen.
        appgradeWebViewActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                appgradeWebViewActivity.finish();
            }
        });
    }

    @Nonnull
    public String getCommandId() {
        // Never returns null: a missing intent or extra yields the default id, and a warning is
        // logged.
        return getIntentStr("APPGRADE_COMMAND_ID_KEY", "defaultCommandId");
    }

    public abstract void onBackPressed();
    public abstract void onStop();

    public void onCreate() {
        command = commandContainer.getCommand(getCommandId());
    }

    public void onResume() {
        // Depends on onCreate having run first; until then the command field is still null.
        commandContainer.pushActiveCommand(command);
        metricsRecorder.recordCounter(
                MetricName.COMMAND_RUNNING.stringWithId(getCommandId()));
    }

    public void onPause() {
        // Pops without naming the command, so pushes and pops must stay paired through resume and
        // pause.
        commandContainer.popActiveCommand();
        metricsRecorder.recordCounter(
                MetricName.COMMAND_FINISHED.stringWithId(getCommandId()));
    }

    /* ----------------- helper methods ----------------- */

    private String getIntentStr(String key, String defaultVal) {
        String value = null;
        Intent launchingIntent = appgradeWebViewActivity.getIntent();
        // A null launching intent leaves value null, so the default below applies.
        if (launchingIntent != null) {
            value = launchingIntent.getStringExtra(key);
        }
        if (value == null) {
            value = defaultVal;
            DebugUtil.Log.w(TAG, String.format("Null intent or %s received, use %s", key, defaultVal));
        }
        return value;
    }
}
