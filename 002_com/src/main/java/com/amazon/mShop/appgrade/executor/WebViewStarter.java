/*
 * Builds intents for AppgradeWebViewActivity from the held Context and launches them by posting
 * startActivity through the platform's UI-thread runner; getDefaultWebViewIntent supplies an
 * intent that startWebView then launches.
 */
package com.amazon.mShop.appgrade.executor;

import android.content.Context;
import android.content.Intent;

import com.amazon.mShop.appgrade.ui.AppgradeWebViewActivity;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.util.ActivityUtils;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

public class WebViewStarter {
    private final Context mContext;
    private final Platform platform;

    @SuppressFBWarnings(justification = "generated code")
    public WebViewStarter(Context mContext, Platform platform) {
        this.mContext = mContext;
        this.platform = platform;
    }

    public void startWebView(final Intent intent) {
        // The launch is posted rather than run directly, so callers on any thread can use this;
        // the intent is final so the Runnable can capture it.
        platform.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContext.startActivity(intent);
            }
        });
    }

    public Intent getDefaultWebViewIntent(String webPageUrl) {
        // The intent targets AppgradeWebViewActivity at the given URL and still has to be passed
        // to startWebView.
        return ActivityUtils.getStartWebActivityIntent(mContext, AppgradeWebViewActivity.class, webPageUrl, -1);
    }
}
