/*
 * Lets script builders run against a wrapped WebView, and hands back that same WebView as the
 * object returned by getMonitor.
 */
package com.amazon.platform.navigation;

import android.webkit.WebView;

import com.amazon.platform.util.Javascript;

import java.io.IOException;

/**
 * An implementation host for Javascript that uses a WebView.
 */
public class WebNavigationHost implements NavigationHost, Javascript.Host {
    private final WebView mWebView;

    public WebNavigationHost(final WebView webView) {
        mWebView = webView;
    }

    @Override
    public void evaluateJavascript(final Javascript.Builder javascript) throws IOException {
        // The builder does the evaluation itself on the wrapped WebView; any IOException it throws
        // passes straight to the caller.
        javascript.evaluate(mWebView);
    }

    @Override
    public Object getMonitor() {
        return mWebView;
    }
}
