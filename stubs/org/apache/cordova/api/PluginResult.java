// Stand-in for the org.apache.cordova.api package of Cordova 2 (README: Stand-ins): no registry here
// serves it; this holds the members that the program calls.
package org.apache.cordova.api;

import org.json.JSONObject;

/** Cordova 2's plugin result: the same as {@link org.apache.cordova.PluginResult}. */
public class PluginResult extends org.apache.cordova.PluginResult {
    public PluginResult(Status status) {
        super(status);
    }

    public PluginResult(Status status, String message) {
        super(status, message);
    }

    public PluginResult(Status status, JSONObject message) {
        super(status, message);
    }
}
