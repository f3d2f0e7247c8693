package com.amazon.mShop.web;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Switch;

/**
 * Debug screen of the HTML pages: a switch that lets a desktop browser inspect the pages that the
 * app's web views show, while the app runs.
 */
public class MShopWebDebugSettingsActivity extends Activity {

    private static boolean sWebContentsDebuggingEnabled;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Switch toggle = new Switch(this);
        toggle.setText("Inspect HTML pages from a desktop browser");
        toggle.setChecked(sWebContentsDebuggingEnabled);
        toggle.setOnCheckedChangeListener((button, checked) -> {
            sWebContentsDebuggingEnabled = checked;
            WebView.setWebContentsDebuggingEnabled(checked);
        });
        setContentView(toggle);
    }
}
