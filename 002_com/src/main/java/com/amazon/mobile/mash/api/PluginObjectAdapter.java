package com.amazon.mobile.mash.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A command that takes its parameters from a plug-in call's JSON object.
 */
public interface PluginObjectAdapter {
    void parseParameters(JSONObject parameters) throws JSONException;
}
