// Stand-in for Apache Cordova's SystemWebViewEngine (README: Stand-ins): no registry here serves Cordova's Android
// framework; this holds the members that the program calls.
package org.apache.cordova.engine;

import android.content.Context;
import android.view.View;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;

/** Runs a Cordova web view on Android's own web view. */
public class SystemWebViewEngine {
    protected final SystemWebView webView;
    protected final CordovaPreferences preferences;
    protected CordovaWebView parentWebView;
    protected CordovaInterface cordova;
    private boolean mClearHistoryOnLoad;

    public SystemWebViewEngine(Context context, CordovaPreferences preferences) {
        this(new SystemWebView(context), preferences);
    }

    public SystemWebViewEngine(SystemWebView webView) {
        this(webView, null);
    }

    public SystemWebViewEngine(SystemWebView webView, CordovaPreferences preferences) {
        this.webView = webView;
        this.preferences = preferences;
    }

    /** Binds the engine to its Cordova view, with Cordova's clients on the web view. */
    public void init(CordovaWebView parentWebView, CordovaInterface cordova) {
        this.parentWebView = parentWebView;
        this.cordova = cordova;
        webView.init(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new SystemWebViewClient(this));
        webView.setWebChromeClient(new SystemWebChromeClient(this));
    }

    public CordovaWebView getCordovaWebView() {
        return parentWebView;
    }

    public View getView() {
        return webView;
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public void loadUrl(String url) {
        loadUrl(url, false);
    }

    /** Loads the url; with clearNavigationStack, the history is cleared once the page has loaded. */
    public void loadUrl(String url, boolean clearNavigationStack) {
        mClearHistoryOnLoad = clearNavigationStack;
        webView.loadUrl(url);
    }

    /** Called by the engine's web view client when a page has loaded. */
    void onPageFinishedLoading() {
        if (mClearHistoryOnLoad) {
            mClearHistoryOnLoad = false;
            webView.clearHistory();
        }
    }

    /** Runs the script in the page, on the web view's thread. */
    public void evaluateJavascript(final String js) {
        webView.post(() -> webView.evaluateJavascript(js, null));
    }
}
