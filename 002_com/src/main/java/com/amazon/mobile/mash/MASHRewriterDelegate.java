package com.amazon.mobile.mash;

/**
 * Rewrites the URLs of a web view: before it loads them, and back when a navigation is
 * intercepted. This base leaves every URL as it is.
 */
public class MASHRewriterDelegate {

    public String rewriteRequestURLForWebViewLoading(MASHWebViewClient webViewClient, String originalUrl) {
        return originalUrl;
    }

    public String rewriteRequestURLForURLInterception(MASHWebViewClient webViewClient, String originalUrl) {
        return originalUrl;
    }
}
