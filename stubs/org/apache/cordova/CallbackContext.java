// Stand-in for Apache Cordova's CallbackContext (README: Stand-ins): no registry here serves Cordova's Android
// framework; this holds the members that the program calls.
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The JavaScript callback of one call to a plugin: the first result that does not keep the callback
 * finishes it, and later results are dropped.
 */
public class CallbackContext {
    private static final String LOG_TAG = "CordovaPlugin";

    private final String mCallbackId;
    private final CordovaWebView mWebView;
    private boolean mFinished;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        mCallbackId = callbackId;
        mWebView = webView;
    }

    public String getCallbackId() {
        return mCallbackId;
    }

    public boolean isFinished() {
        return mFinished;
    }

    public void sendPluginResult(PluginResult pluginResult) {
        synchronized (this) {
            if (mFinished) {
                LOG.w(LOG_TAG, "Attempted to send a second callback for ID: " + mCallbackId);
                return;
            }
            mFinished = !pluginResult.getKeepCallback();
        }
        mWebView.sendPluginResult(pluginResult, mCallbackId);
    }

    public void success() {
        sendPluginResult(new PluginResult(PluginResult.Status.OK));
    }

    public void success(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success(JSONObject message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success(JSONArray message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success(int message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void error(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }

    public void error(JSONObject message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }
}
