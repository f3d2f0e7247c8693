// Stand-in for the Amazon web view library (README: Stand-ins), a web renderer that is not rebuilt: it runs
// the pages in the platform's own android.webkit.WebView.
package com.amazon.android.webkit;

import android.webkit.CookieManager;

/**
 * The cookies that web views send, kept by the platform's cookie manager.
 */
public class AmazonCookieManager {
    private static final AmazonCookieManager INSTANCE = new AmazonCookieManager();

    public static AmazonCookieManager getInstance() {
        return INSTANCE;
    }

    public void setAcceptCookie(final boolean accept) {
        CookieManager.getInstance().setAcceptCookie(accept);
    }

    public void setCookie(final String url, final String value) {
        CookieManager.getInstance().setCookie(url, value);
    }
}
