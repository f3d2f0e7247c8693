// Stand-in for the org.apache.cordova.api package of Cordova 2 (README: Stand-ins): no registry here
// serves it; this holds the members that the program calls.
package org.apache.cordova.api;

import org.apache.cordova.CordovaWebView;

/** Cordova 2's callback context: the same as {@link org.apache.cordova.CallbackContext}. */
public class CallbackContext extends org.apache.cordova.CallbackContext {
    public CallbackContext(String callbackId, CordovaWebView webView) {
        super(callbackId, webView);
    }
}
