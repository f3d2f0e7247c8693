package com.amazon.mobile.mash.handlers;

import android.webkit.WebResourceResponse;

/**
 * Answers a web view's resource requests that it takes: the response, or null to let the web
 * view load the resource itself.
 */
public abstract class WebResourceHandler implements Handler<WebResourceResponse, UrlWebviewPackage> {

    @Override
    public WebResourceResponse handle(UrlWebviewPackage params) {
        return shouldHandlePackage(params) ? handlePackage(params) : null;
    }

    abstract boolean shouldHandlePackage(UrlWebviewPackage uwp);

    abstract WebResourceResponse handlePackage(UrlWebviewPackage uwp);
}
