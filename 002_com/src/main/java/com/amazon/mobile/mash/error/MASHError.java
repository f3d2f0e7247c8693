package com.amazon.mobile.mash.error;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The errors that the web framework's plug-ins report to pages: each a code and a message, sent as
 * the JSON object {"code": ..., "message": ...}.
 */
public enum MASHError {
    UNKNOWN(1, "Unknown error"),
    INVALID_ARGUMENTS(2, "Invalid arguments"),
    NOT_SUPPORTED(3, "Not supported"),
    PERMISSION_DENIED(4, "Permission denied"),
    USER_CANCELLED(5, "Cancelled by the user");

    private final int mCode;
    private final String mMessage;

    MASHError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    /**
     * The error as pages receive it; null if it cannot be built.
     */
    public JSONObject toJSONObject() {
        try {
            JSONObject json = new JSONObject();
            json.put("code", mCode);
            json.put("message", mMessage);
            return json;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The same as {@link #toJSONObject()}, under the name older plug-ins call.
     */
    public JSONObject toJSONObejct() {
        return toJSONObject();
    }
}
