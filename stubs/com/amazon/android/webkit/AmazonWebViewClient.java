// Stand-in for the Amazon web view library (README: Stand-ins), a web renderer that is not rebuilt: it runs
// the pages in the platform's own android.webkit.WebView.
package com.amazon.android.webkit;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;

/**
 * Receives the page events of an {@link AmazonWebView}; by default a page loads as asked and an SSL error
 * cancels the load.
 */
public class AmazonWebViewClient {
    public boolean shouldOverrideUrlLoading(final AmazonWebView view, final String url) {
        return false;
    }

    public boolean shouldOverrideKeyEvent(final AmazonWebView view, final KeyEvent event) {
        return false;
    }

    public void onPageStarted(final AmazonWebView view, final String url, final Bitmap favicon) {
    }

    public void onLoadResource(final AmazonWebView view, final String url) {
    }

    public void onPageFinished(final AmazonWebView view, final String url) {
    }

    public void onReceivedError(final AmazonWebView view, final int errorCode, final String description,
            final String failingUrl) {
    }

    public void onReceivedSslError(final AmazonWebView view, final AmazonSslErrorHandler handler,
            final SslError error) {
        handler.cancel();
    }
}
