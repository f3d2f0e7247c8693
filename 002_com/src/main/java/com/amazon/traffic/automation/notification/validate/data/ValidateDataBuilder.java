package com.amazon.traffic.automation.notification.validate.data;

import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a push's check, the JSON object of its "validate" extra: {"url", "key", "value"}.
 */
public final class ValidateDataBuilder {
    private ValidateDataBuilder() {
    }

    public static boolean isValidateDefined(Intent intent) {
        return !TextUtils.isEmpty(intent.getStringExtra("validate"));
    }

    /**
     * Null when the check can't be read or lacks one of its three values.
     */
    public static ValidateData build(Intent intent) {
        String json = intent.getStringExtra("validate");
        if (json == null) {
            return null;
        }
        try {
            JSONObject validate = new JSONObject(json);
            String url = validate.optString("url");
            String key = validate.optString("key");
            String value = validate.optString("value");
            return TextUtils.isEmpty(url) || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)
                    ? null : new ValidateData(url, key, value);
        } catch (JSONException e) {
            return null;
        }
    }
}
