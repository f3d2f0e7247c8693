package com.amazon.mobile.mash.util;

import org.json.JSONObject;

/**
 * Reads a plug-in call's parameters by name; a missing or null parameter reads as null.
 */
public class JsonObjectHelper {
    private final JSONObject mObject;

    public JsonObjectHelper(JSONObject object) {
        mObject = object;
    }

    public String getString(String name) {
        return mObject.isNull(name) ? null : mObject.optString(name);
    }

    public String[] getStringArray(String name) {
        return JsonArrayHelper.toStrings(mObject.optJSONArray(name));
    }
}
