/*
 * Turns JSON values into Java strings, so callers never see JSON's null object or the text "null".
 */
package com.amazon.mobile.mash.util;

import org.json.JSONArray;

/**
 * Reads a plug-in call's parameters by position; a missing or null parameter reads as null.
 */
public class JsonArrayHelper {
    private final JSONArray mArray;

    public JsonArrayHelper(JSONArray array) {
        mArray = array;
    }

    public String getString(int index) {
        // The isNull check comes first because optString would give "null" for JSON null and ""
        // for an index past the end.
        return mArray.isNull(index) ? null : mArray.optString(index);
    }

    public String[] getStringArray(int index) {
        // An element that is not an array reads as null.
        return toStrings(mArray.optJSONArray(index));
    }

    static String[] toStrings(JSONArray array) {
        if (array == null) {
            return null;
        }
        final String[] strings = new String[array.length()];
        for (int i = 0; i < strings.length; i++) {
            // Numbers and booleans come back in string form, for example 3 as "3".
            strings[i] = array.isNull(i) ? null : array.optString(i);
        }
        return strings;
    }
}
