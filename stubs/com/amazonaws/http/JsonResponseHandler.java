// Stand-in for the AWS SDK's JSON response handler (README: Stand-ins): the SDK is the maker's own library.
package com.amazonaws.http;

import com.amazonaws.AmazonClientException;
import com.amazonaws.transform.JsonUnmarshallerContext;
import com.amazonaws.transform.Unmarshaller;

import org.codehaus.jackson.JsonFactory;

/** Reads a successful answer's JSON body with an unmarshaller; with none, the body is not read. */
public class JsonResponseHandler<T> {
    private final Unmarshaller<T, JsonUnmarshallerContext> unmarshaller;

    public JsonResponseHandler(Unmarshaller<T, JsonUnmarshallerContext> unmarshaller) {
        this.unmarshaller = unmarshaller;
    }

    public T handle(String body) {
        if (unmarshaller == null) {
            return null;
        }
        try {
            return unmarshaller.unmarshall(new JsonUnmarshallerContext(new JsonFactory().createJsonParser(body)));
        } catch (Exception e) {
            throw new AmazonClientException("Unable to unmarshall response: " + e.getMessage(), e);
        }
    }
}
