package com.amazon.mobile.mash.api;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the web framework's plug-ins: a page calls an action with one JSON object of arguments,
 * which the plug-in receives as such.
 */
public abstract class MASHCordovaPlugin extends CordovaPlugin {

    /**
     * Hands the call's first argument, or an empty object when there is none, to
     * {@link #execute(String, JSONObject, CallbackContext)}.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        JSONObject arguments = args == null ? null : args.optJSONObject(0);
        return execute(action, arguments == null ? new JSONObject() : arguments, callbackContext);
    }

    /**
     * Runs the action; false when the plug-in has no such action, as for a plug-in that reads its
     * arguments as an array and holds no action here.
     */
    public boolean execute(String action, JSONObject args, CallbackContext callbackContext) throws JSONException {
        return false;
    }
}
