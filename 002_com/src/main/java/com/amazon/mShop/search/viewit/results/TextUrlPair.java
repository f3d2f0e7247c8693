package com.amazon.mShop.search.viewit.results;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TextUrlPair stores a pair of string text and url.
 */
public class TextUrlPair {
    /**
     * There is no separator, so the tag reads "ScanIt" immediately followed by the fully qualified
     * class name.
     */
    private static final String TAG = "ScanIt" + TextUrlPair.class.getName();

    private String text;
    private String url;

    public TextUrlPair(String text, String url) {
        this.text = text;
        this.url = url;
    }

    public String getText() { return text; }

    public String getUrl() { return url; }

    /**
     * Returns a string that represents the text and url in JSON format.
     * @param text
     * @param url
     * @return json formatted string of the text and url
     */
    public static String toJsonString(String text, String url) {
        String jsonStr = null;
        try {
            JSONObject json = new JSONObject();
            // On Android, putting a null value removes the key, so a null text or url gives JSON
            // that fromJsonString rejects.
            json.put("text", text);
            json.put("url", url);
            jsonStr = json.toString();
        } catch (JSONException ex) {
            Log.e("ScanIt", ex.getMessage(), ex);
        }
        // Returns null if serialization failed, so callers must check the result.
        return jsonStr;
    }

    /**
     * Returns a TextUrlPair object based on a json formatted string representing the text and url.
     * @param jsonStr
     * @return the pair, or null if the string is empty, invalid or lacks a field
     */
    public static TextUrlPair fromJsonString(String jsonStr) {
        TextUrlPair pair = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // Both keys are required, and a missing one returns null without logging anything.
                if (!jsonObject.has("text") || !jsonObject.has("url")) {
                    return pair;
                }
                String text = jsonObject.getString("text");
                String url = jsonObject.getString("url");
                pair = new TextUrlPair(text, url);
            } catch (JSONException ex) {
                Log.e(TAG, ex.getMessage(), ex);
            }
        }
        return pair;

    }
}
