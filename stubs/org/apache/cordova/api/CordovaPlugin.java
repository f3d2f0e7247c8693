// Stand-in for the org.apache.cordova.api package of Cordova 2 (README: Stand-ins): no registry here
// serves it; this holds the members that the program calls.
package org.apache.cordova.api;

import android.content.Intent;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;

/** A Cordova 2 plugin: JavaScript calls its actions through {@link #execute}. */
public class CordovaPlugin {
    public WebView webView;
    public CordovaInterface cordova;

    public void initialize(CordovaInterface cordova, WebView webView) {
        this.cordova = cordova;
        this.webView = webView;
    }

    /** Runs an action; returns false when the plugin has no such action. */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    public void onDestroy() {
    }

    public void onReset() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}
