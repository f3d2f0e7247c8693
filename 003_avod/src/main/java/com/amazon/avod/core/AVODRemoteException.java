/*
 * Reports a failed remote call, either by wrapping a description and cause or by carrying a JSON
 * error body, from which the error code and message are then read.
 */
package com.amazon.avod.core;

import com.amazon.avod.util.DLog;

import org.json.JSONObject;

public class AVODRemoteException extends Exception {

    private final JSONObject errorBody;

    public AVODRemoteException(final String description, final Throwable cause) {
        super(description, cause);
        errorBody = null;
    }

    public AVODRemoteException(final JSONObject details) {
        errorBody = details;
    }

    public String getErrorCode() {
        String errorCode = "Unknown";
        if (errorBody != null) {
            JSONObject message = errorBody.optJSONObject("message");
            if (message != null) {
                JSONObject body = message.optJSONObject("body");
                if (body != null) {
                    // See if there's an 'error code' attached, and return that.
                    errorCode = body.optString("code");
                }
            }
        }
        return errorCode;
    }

    @Override
    public String getMessage() {
        // Reads the same top-level "message" key that getErrorCode treats as an object, but here
        // as a string.
        return (errorBody != null) ? DLog.sanitize_avod_message(errorBody.optString("message")) : super.getMessage();
    }
}
