// Stand-in for the org.apache.cordova.api package of Cordova 2 (README: Stand-ins): no registry here
// serves it; this holds the members that the program calls.
package org.apache.cordova.api;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

import java.util.concurrent.ExecutorService;

/**
 * A Cordova 2 plugin: JavaScript calls its actions through {@link #execute}. It is a plugin of the later
 * API too, so a plugin manager makes it like any other: it then sees the manager's host and web view in
 * their Cordova 2 form, and each call's callback as a Cordova 2 one.
 */
public class CordovaPlugin extends org.apache.cordova.CordovaPlugin {
    public WebView webView;
    public CordovaInterface cordova;

    public void initialize(CordovaInterface cordova, WebView webView) {
        this.cordova = cordova;
        this.webView = webView;
    }

    @Override
    public void initialize(final org.apache.cordova.CordovaInterface host, CordovaWebView cordovaWebView) {
        initialize(new CordovaInterface() {
            @Override
            public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
                host.startActivityForResult(command, intent, requestCode);
            }

            @Override
            public void setActivityResultCallback(CordovaPlugin plugin) {
                host.setActivityResultCallback(plugin);
            }

            @Override
            public Activity getActivity() {
                return host.getActivity();
            }

            @Override
            public Object onMessage(String id, Object data) {
                return host.onMessage(id, data);
            }

            @Override
            public ExecutorService getThreadPool() {
                return host.getThreadPool();
            }
        }, (WebView) cordovaWebView.getView());
    }

    @Override
    public boolean execute(String action, JSONArray args, org.apache.cordova.CallbackContext callbackContext)
            throws JSONException {
        return execute(action, args, new CallbackContext(callbackContext.getCallbackId(), super.webView));
    }

    /** Runs an action; returns false when the plugin has no such action. */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }
}
