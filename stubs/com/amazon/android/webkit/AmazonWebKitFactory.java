// Stand-in for the Amazon web view library (README: Stand-ins), a web renderer that is not rebuilt: it runs
// the pages in the platform's own android.webkit.WebView.
package com.amazon.android.webkit;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Makes web views; it is initialized once before the first one.
 */
public class AmazonWebKitFactory {
    private boolean initialized;

    public synchronized void initialize(final Context context) {
        if (initialized) {
            throw new IllegalStateException("AmazonWebKitFactory is already initialized");
        }
        initialized = true;
    }

    public AmazonCookieManager getCookieManager() {
        return AmazonCookieManager.getInstance();
    }

    public AmazonWebView createWebView(final Context context, final int defStyle, final AttributeSet attrs,
            final boolean privateBrowsing) {
        return new AmazonWebView(context);
    }
}
