package com.amazon.identity.auth.device.api;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * Stand-in for the sign-in service's web view helper, which lets the pages of a web view use the
 * device's signed-in account (the authenticator). The sign-in service is not part of this program
 * and no account is ever signed in, so there is no authenticator to give a web view: its pages
 * run as for a customer who is not signed in.
 */
public final class WebViewHelper {

    private WebViewHelper() {
    }

    /**
     * @param options options of the authenticator, or null for the defaults
     */
    public static void enableAmazonAuthenticatorForWebView(final WebView webView, final Bundle options) {
    }
}
