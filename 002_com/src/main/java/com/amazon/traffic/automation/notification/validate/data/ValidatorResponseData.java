package com.amazon.traffic.automation.notification.validate.data;

import org.json.JSONObject;

/**
 * The answer to a push's check, a JSON object.
 */
public class ValidatorResponseData {
    private final JSONObject mResponse;

    public ValidatorResponseData(JSONObject response) {
        mResponse = response;
    }

    /**
     * The answer's value under the key, as text; null when it has none.
     */
    public String getValue(String key) {
        return mResponse.has(key) && !mResponse.isNull(key) ? mResponse.opt(key).toString() : null;
    }
}
