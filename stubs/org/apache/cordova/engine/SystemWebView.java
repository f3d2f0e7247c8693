// Stand-in for Apache Cordova's SystemWebView (README: Stand-ins): no registry here serves Cordova's Android
// framework; this holds the members that the program calls.
package org.apache.cordova.engine;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.apache.cordova.CordovaWebView;

/** The Android web view of a system web view engine. */
public class SystemWebView extends WebView {
    private SystemWebViewEngine mParentEngine;

    public SystemWebView(Context context) {
        super(context);
    }

    public SystemWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void init(SystemWebViewEngine parentEngine) {
        mParentEngine = parentEngine;
    }

    public CordovaWebView getCordovaWebView() {
        return mParentEngine == null ? null : mParentEngine.getCordovaWebView();
    }
}
