package com.amazon.mobile.ssnap.exceptions;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An exception which encompasses any errors which SSNAP encounters
 * when making network calls
 * which include an http response code
 */
public class SsnapHttpException extends Exception {

    final int mResponseCode;
    final Uri mUri;

    public SsnapHttpException(int responseCode, Uri uri, String errorMsg) {
        super(errorMsg);
        mResponseCode = responseCode;
        mUri = uri;
    }

    /**
     * @return HTTP response code which triggered this exception
     */
    public int getResponseCode() {
        return mResponseCode;
    }

    /**
     * @return URI which triggered this exception
     */
    public Uri getUri() {
        return mUri;
    }

    @Override
    public String toString() {
        // Renders code, URI and message as a single JSON object, e.g.
        // {"responseCode":404,"uri":...,"message":...}, for logs.
        JSONObject jsonMsg = new JSONObject();

        try {
            jsonMsg.put("responseCode", mResponseCode);
            jsonMsg.put("uri", mUri);
            jsonMsg.put("message", getLocalizedMessage());
        } catch (JSONException e) {
            // On any JSON error, falls back to the plain message so toString still returns
            // something readable.
            return getLocalizedMessage();
        }

        return jsonMsg.toString();
    }
}
