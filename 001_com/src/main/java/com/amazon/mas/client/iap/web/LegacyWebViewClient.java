/*
 * Standard Android WebView client that blocks navigation to URLs that URLUtils rejects and logs
 * load errors. Unlike DefaultWebViewClient, it has no fragment to notify and leaves SSL errors to
 * the base class.
 */
package com.amazon.mas.client.iap.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.util.IapLogger;

/**
 * Restricts the urls an Android {@code WebView} may load and logs its load errors.
 */
@Deprecated
public class LegacyWebViewClient extends WebViewClient {

    private static final Logger LOG = IapLogger.getLogger(LegacyWebViewClient.class);
    private final Logger log;

    public LegacyWebViewClient() {
        this(null);
    }

    public LegacyWebViewClient(final Logger log) {
        this.log = (log == null) ? LOG : log;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // True means the app has handled the URL, so the view does not load it.
        return !URLUtils.isValidUrl(url);
    }

    @Override
    public void onReceivedError(final WebView view, final int errorCode,
            final String description, final String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        log.e("Error: " + errorCode + " " + description + " " + failingUrl);
    }
}
