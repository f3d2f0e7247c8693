/*
 * Shows a kill-switch screen in a fresh task. With a URL extra it loads that URL in a
 * JavaScript-enabled WebView. Without one it builds a kill-switch command, registers it with the
 * migration campaign executor and runs the appgrade executor. Each lifecycle and back-press
 * callback first notifies a controller taken lazily from the migration executor, then calls the
 * superclass.
 */
package com.amazon.mShop.appgrade.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.amazon.mShop.appgrade.R;
import com.amazon.mShop.appgrade.engine.CommandType;
import com.amazon.mShop.appgrade.engine.KillSwitchCommand;
import com.amazon.mShop.appgrade.executor.AppgradeExecutor;
import com.amazon.mShop.appgrade.executor.MigrationCampaignExecutor;
import com.amazon.mShop.appgrade.infrastructure.CompositionRoot;
import com.amazon.mShop.appgrade.ui.controller.Controller;

public class AppgradeKillSwitchActivity extends Activity {

    private Controller controller;
    private WebView webView;
    /**
     * Both executors are resolved from the CompositionRoot singleton when the activity object is
     * constructed, before onCreate runs.
     */
    private final AppgradeExecutor appgradeExecutor = CompositionRoot.getInstance().resolve();
    private final MigrationCampaignExecutor campaignExecutor = CompositionRoot.getInstance().resolveMigrationCampaignExecutor();

    private static final String KILL_SWITCH_WEBVIEW_URL_KEY = "killSwitchWebviewUrl";

    public static Intent createIntent(final Context context, final String killSwitchWebviewUrl) {
        final Intent i = new Intent(context, AppgradeKillSwitchActivity.class);
        i.putExtra(KILL_SWITCH_WEBVIEW_URL_KEY, killSwitchWebviewUrl);
        // NEW_TASK with CLEAR_TASK clears any existing task, so this screen starts as the only
        // activity in its task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return i;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller learns of creation before the intent is read, so it is notified whichever
        // branch runs.
        getController().onCreate(this);
        String webviewUrl = getIntent().getStringExtra(KILL_SWITCH_WEBVIEW_URL_KEY);
        // A missing extra, including one created by passing null to createIntent, takes the
        // executor path instead of rendering.
        if (webviewUrl != null) {
            renderKillSwitch(webviewUrl);
        } else {
            executeKillSwitchAppgrade();
        }
    }

    private void renderKillSwitch(final String webviewUrl) {
        setContentView(R.layout.appgrade_killswitch_layout);
        webView = ((WebView) findViewById(R.id.appgrade_kill_switch_webview));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(webviewUrl);
    }

    private void executeKillSwitchAppgrade() {
        // The command receives this activity and the same cached controller the lifecycle
        // callbacks use.
        KillSwitchCommand appgradeCommand = new KillSwitchCommand("", CommandType.KILL_SWITCH_WEB_VIEW, this,
                null, getController());
        // The command must be registered before execute runs, so the executor can find it as the
        // last command.
        campaignExecutor.setKillSwitchToLastCommand(appgradeCommand);
        appgradeExecutor.execute();
    }

    @Override
    protected void onStart() {
        getController().onStart();
        super.onStart();
    }

    @Override
    protected void onResume() {
        getController().onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        getController().onPause();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        getController().onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        getController().onStop();
        super.onStop();
    }

    private Controller getController() {
        // The first call caches the migration executor's controller, and later callbacks reuse it
        // for the life of this activity.
        if (controller == null) {
            controller = campaignExecutor.getController();
        }
        return controller;
    }
}
