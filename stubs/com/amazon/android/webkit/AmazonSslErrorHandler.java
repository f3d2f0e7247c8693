// Stand-in for the Amazon web view library (README: Stand-ins), a web renderer that is not rebuilt: it runs
// the pages in the platform's own android.webkit.WebView.
package com.amazon.android.webkit;

import android.webkit.SslErrorHandler;

/**
 * Decides whether a page with an SSL error goes on loading.
 */
public class AmazonSslErrorHandler {
    private final SslErrorHandler handler;

    AmazonSslErrorHandler(final SslErrorHandler handler) {
        this.handler = handler;
    }

    public void proceed() {
        handler.proceed();
    }

    public void cancel() {
        handler.cancel();
    }
}
