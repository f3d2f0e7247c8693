// Stand-in for Apache Cordova's CordovaWebView (README: Stand-ins): no registry here serves Cordova's Android
// framework; this holds the members that the program calls.
package org.apache.cordova;

import android.content.Context;
import android.view.View;

import org.apache.cordova.engine.SystemWebViewEngine;

/** The web view that plugins run in. */
public interface CordovaWebView {
    Context getContext();

    View getView();

    SystemWebViewEngine getEngine();

    PluginManager getPluginManager();

    CordovaPreferences getPreferences();

    String getUrl();

    void loadUrl(String url);

    /** Tells the plugins that the view is going away, and stops the page. */
    void handleDestroy();

    /** Hands a plugin's result to the JavaScript callback of the given id. */
    void sendPluginResult(PluginResult pluginResult, String callbackId);
}
