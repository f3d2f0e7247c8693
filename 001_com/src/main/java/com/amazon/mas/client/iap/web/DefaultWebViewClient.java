/*
 * Stops the web view from navigating to URLs that URLUtils rejects, and logs load and SSL errors.
 * Errors are also forwarded to an optional LoadingFragment so it can react. Either constructor
 * argument may be null: a null logger falls back to the class logger, and a null fragment only
 * skips the callback.
 */
package com.amazon.mas.client.iap.web;

import android.net.http.SslError;

import com.amazon.android.webkit.AmazonSslErrorHandler;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.android.webkit.AmazonWebViewClient;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.iap.util.LoadingFragment;

/**
 * Restricts the urls an {@code AmazonWebView} may load and reports its load errors.
 */
public class DefaultWebViewClient extends AmazonWebViewClient {
    private static final Logger LOG = IapLogger.getLogger(DefaultWebViewClient.class);
    private final Logger log;
    private final LoadingFragment fragment;

    public DefaultWebViewClient() {
        this(null, null);
    }

    public DefaultWebViewClient(final Logger log, final LoadingFragment fragment) {
        this.log = (log == null) ? LOG : log;
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final AmazonWebView view, final String url) {
        // Returning true means the app has handled the URL, so the view does not load it; only
        // URLs that pass isValidUrl load in the view.
        return !URLUtils.isValidUrl(url);
    }

    @Override
    public void onReceivedError(final AmazonWebView view, final int errorCode,
            final String description, final String failingUrl) {
        // The base handler runs before logging; a null failingUrl, or one starting with
        // javascript:, is logged but never reaches the fragment.
        super.onReceivedError(view, errorCode, description, failingUrl);
        log.e("AmazonWebView error: " + errorCode + " " + description + " " + failingUrl);

        // Show the error fragment unless the failure came from a javascript: url
        if (fragment != null && failingUrl != null && !failingUrl.startsWith("javascript:")) {
            fragment.onWebViewErrorReceived();
        }
    }

    @Override
    public void onReceivedSslError(final AmazonWebView view, final AmazonSslErrorHandler handler,
            final SslError error) {
        super.onReceivedSslError(view, handler, error);
        log.e("onReceivedSslError");
        // Unlike onReceivedError there is no URL filter here, so every SSL error reaches the
        // fragment when one is set.
        if (fragment != null) {
            fragment.onWebViewErrorReceived();
        }
    }
}
