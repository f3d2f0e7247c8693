// Stand-in for Apache Cordova's SystemWebViewClient (README: Stand-ins): no registry here serves Cordova's Android
// framework; this holds the members that the program calls.
package org.apache.cordova.engine;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The web view client of a system web view engine: pages load in the web view itself. */
public class SystemWebViewClient extends WebViewClient {
    protected final SystemWebViewEngine parentEngine;

    public SystemWebViewClient(SystemWebViewEngine parentEngine) {
        this.parentEngine = parentEngine;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        parentEngine.onPageFinishedLoading();
    }
}
