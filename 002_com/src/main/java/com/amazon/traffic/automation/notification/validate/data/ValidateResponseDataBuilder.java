package com.amazon.traffic.automation.notification.validate.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the answer to a push's check.
 */
public final class ValidateResponseDataBuilder {
    private ValidateResponseDataBuilder() {
    }

    /**
     * Null when the answer is no JSON object.
     */
    public static ValidatorResponseData buildUsingJsonString(String response) {
        try {
            return new ValidatorResponseData(new JSONObject(response));
        } catch (JSONException e) {
            return null;
        }
    }
}
