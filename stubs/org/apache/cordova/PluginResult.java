// Stand-in for Apache Cordova's PluginResult (README: Stand-ins): no registry here serves Cordova's Android
// framework; this holds the members that the program calls.
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONObject;

/** The result of a plugin's action, as JavaScript receives it. */
public class PluginResult {
    /** The kinds of result; only OK and NO_RESULT are successes. */
    public enum Status {
        NO_RESULT, OK, CLASS_NOT_FOUND_EXCEPTION, ILLEGAL_ACCESS_EXCEPTION, INSTANTIATION_EXCEPTION,
        MALFORMED_URL_EXCEPTION, IO_EXCEPTION, INVALID_ACTION, JSON_EXCEPTION, ERROR
    }

    private final Status mStatus;
    private final String mEncodedMessage;
    private boolean mKeepCallback;

    public PluginResult(Status status) {
        this(status, (String) null);
    }

    public PluginResult(Status status, String message) {
        mStatus = status;
        mEncodedMessage = message == null ? "null" : JSONObject.quote(message);
    }

    public PluginResult(Status status, JSONObject message) {
        mStatus = status;
        mEncodedMessage = String.valueOf(message);
    }

    public PluginResult(Status status, JSONArray message) {
        mStatus = status;
        mEncodedMessage = String.valueOf(message);
    }

    public PluginResult(Status status, int i) {
        mStatus = status;
        mEncodedMessage = String.valueOf(i);
    }

    public PluginResult(Status status, boolean b) {
        mStatus = status;
        mEncodedMessage = String.valueOf(b);
    }

    public void setKeepCallback(boolean keepCallback) {
        mKeepCallback = keepCallback;
    }

    public boolean getKeepCallback() {
        return mKeepCallback;
    }

    public int getStatus() {
        return mStatus.ordinal();
    }

    /** The message as JavaScript source: a JSON value. */
    public String getEncodedMessage() {
        return mEncodedMessage;
    }

    boolean isSuccess() {
        return mStatus == Status.OK || mStatus == Status.NO_RESULT;
    }
}
