/*
 * Cordova system web view engine that routes each URL load through the MASH web view's own loading
 * method rather than the engine's default path.
 */
package com.amazon.mobile.mash;

import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

public class MASHWebViewEngine extends SystemWebViewEngine {
    public MASHWebViewEngine(SystemWebView webView, CordovaPreferences preferences) {
        super(webView, preferences);
    }

    /**
     * The engine's web view must be a MASHWebView, or this cast throws ClassCastException.
     */
    @Override
    public void loadUrl(String url, boolean clearNavigationStack) {
        // Use MASH Framework specific method
        ((MASHWebView)webView).letSuperLoadUrl(url);
    }
}
