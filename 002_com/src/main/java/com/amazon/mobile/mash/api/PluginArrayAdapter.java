package com.amazon.mobile.mash.api;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A command that takes its parameters from a plug-in call's JSON array, by position.
 */
public interface PluginArrayAdapter {
    void parseParameters(JSONArray parameters) throws JSONException;
}
