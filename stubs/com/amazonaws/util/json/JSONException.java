// Stand-in for the AWS SDK's JSON exception (README: Stand-ins): the SDK is the maker's own library.
package com.amazonaws.util.json;

public class JSONException extends org.json.JSONException {
    public JSONException(String message) {
        super(message);
    }
}
