/*
 * Turns a logValuesRequest into a signed-ready POST for the service. It sets the target and JSON
 * headers, writes the body with JSONWriter, and sets Content-Length from the body's encoded bytes.
 * A null request, or any failure while writing, comes out as AmazonClientException.
 */
package com.amazonaws.services.testdrive.model.transform;

import com.amazonaws.AmazonClientException;
import com.amazonaws.DefaultRequest;
import com.amazonaws.Request;
import com.amazonaws.http.HttpMethodName;
import com.amazonaws.services.testdrive.model.logValuesRequest;
import com.amazonaws.transform.Marshaller;
import com.amazonaws.util.StringInputStream;
import com.amazonaws.util.json.JSONWriter;

import java.io.StringWriter;

/**
 * logValuesRequest Marshaller
 */
public class logValuesRequestMarshaller implements Marshaller<Request<logValuesRequest>, logValuesRequest> {

    /**
     * Builds a POST request whose JSON body holds the keysValues string, left out when null.
     */
    public Request<logValuesRequest> marshall(logValuesRequest logValuesRequest) {
        if (logValuesRequest == null) {
            throw new AmazonClientException("Invalid argument passed to marshall(...)");
        }

        // The service name given here is what the request is sent under.
        Request<logValuesRequest> request = new DefaultRequest<logValuesRequest>(logValuesRequest, "TestDriveService");
        // The target header names the operation, because the body alone does not say which call it
        // is.
        request.addHeader("X-Amz-Target", "com.amazon.testdrive.TestDriveService.logValues");
        request.addHeader("content-type", "application/json; charset=UTF-8");
        request.addHeader("accept", "application/json");
        request.addHeader("content-encoding", "amz-1.0");
        request.setHttpMethod(HttpMethodName.POST);

        try {
            StringWriter stringWriter = new StringWriter();
            JSONWriter jsonWriter = new JSONWriter(stringWriter);
            // For keysValues "a=1" the body is {"keysValues":"a=1"}; for null it is {}.
            jsonWriter.object();
            if (logValuesRequest.getKeysValues() != null) {
                jsonWriter.key("keysValues").value(logValuesRequest.getKeysValues());
            }
            jsonWriter.endObject();

            String snippet = stringWriter.toString();
            // The length is counted in UTF-8 bytes, not characters, so a body with "é" counts that
            // letter as two.
            byte[] content = snippet.getBytes("UTF-8");
            request.setContent(new StringInputStream(snippet));
            request.addHeader("Content-Length", Integer.toString(content.length));
            return request;
        } catch (Throwable t) {
            // Any Throwable, including a JSONException, is wrapped and keeps its cause.
            throw new AmazonClientException("Unable to marshall request to JSON: " + t.getMessage(), t);
        }
    }
}
