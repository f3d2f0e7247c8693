// Stand-in for the AWS SDK's JSON error unmarshaller (README: Stand-ins): the SDK is the maker's own library.
package com.amazonaws.transform;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.util.json.JSONObject;

/** Makes an exception of the given type from an error body's "message" and "__type" fields. */
public class JsonErrorUnmarshaller implements Unmarshaller<AmazonServiceException, JSONObject> {
    private final Class<? extends AmazonServiceException> exceptionClass;

    public JsonErrorUnmarshaller() {
        this(AmazonServiceException.class);
    }

    protected JsonErrorUnmarshaller(Class<? extends AmazonServiceException> exceptionClass) {
        this.exceptionClass = exceptionClass;
    }

    public AmazonServiceException unmarshall(JSONObject json) throws Exception {
        String message = json.has("message") ? json.getString("message") : json.optString("Message", null);
        AmazonServiceException exception = exceptionClass.getConstructor(String.class).newInstance(message);
        exception.setErrorCode(parseErrorCode(json));
        return exception;
    }

    /** The error's type: "__type" after its last '#', if any. */
    public String parseErrorCode(JSONObject json) throws Exception {
        if (!json.has("__type")) {
            return null;
        }
        String type = json.getString("__type");
        return type.substring(type.lastIndexOf('#') + 1);
    }
}
