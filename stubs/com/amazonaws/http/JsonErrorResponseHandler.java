// Stand-in for the AWS SDK's JSON error handler (README: Stand-ins): the SDK is the maker's own library.
package com.amazonaws.http;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.transform.Unmarshaller;
import com.amazonaws.util.json.JSONObject;

import java.util.List;

/** Turns an error answer into the first exception that one of the unmarshallers recognizes. */
public class JsonErrorResponseHandler {
    private final List<? extends Unmarshaller<AmazonServiceException, JSONObject>> unmarshallers;

    public JsonErrorResponseHandler(List<? extends Unmarshaller<AmazonServiceException, JSONObject>> unmarshallers) {
        this.unmarshallers = unmarshallers;
    }

    public AmazonServiceException handle(int statusCode, String body) {
        JSONObject json;
        try {
            json = new JSONObject(body == null || body.trim().length() == 0 ? "{}" : body);
        } catch (Exception e) {
            json = new JSONObject();
        }
        AmazonServiceException result = null;
        for (Unmarshaller<AmazonServiceException, JSONObject> unmarshaller : unmarshallers) {
            try {
                result = unmarshaller.unmarshall(json);
            } catch (Exception e) {
                result = new AmazonServiceException("Unable to unmarshall error response", e);
            }
            if (result != null) {
                break;
            }
        }
        if (result == null) {
            result = new AmazonServiceException(body);
        }
        result.setStatusCode(statusCode);
        return result;
    }
}
