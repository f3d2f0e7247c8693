/*
 * Reads the getServiceParameters response JSON into a getServiceParametersResult, covering the
 * same seven fields as ServiceParametersResultJsonUnmarshaller. The unmarshall method scans tokens
 * from the context's current position, matches field names at the depth it started at, and hands
 * each matched value to a nested reader: the revision reader, list and map unmarshallers, or
 * simple string and integer readers. Unknown names are skipped, and the scan ends when input runs
 * out or the starting object closes. getInstance returns a shared instance built on first use.
 */
package com.amazonaws.services.testdrive.model.transform;

import com.amazonaws.services.testdrive.model.getServiceParametersResult;
import com.amazonaws.transform.JsonUnmarshallerContext;
import com.amazonaws.transform.ListUnmarshaller;
import com.amazonaws.transform.MapUnmarshaller;
import com.amazonaws.transform.SimpleTypeJsonUnmarshallers;
import com.amazonaws.transform.Unmarshaller;

import org.codehaus.jackson.JsonToken;

/**
 * getServiceParametersResult JSON Unmarshaller
 */
public class getServiceParametersResultJsonUnmarshaller implements
        Unmarshaller<getServiceParametersResult, JsonUnmarshallerContext> {

    /**
     * Builds a fresh result and sets only the fields that appear, so a field absent from the
     * response stays as a newly constructed result has it.
     */
    @Override
    public getServiceParametersResult unmarshall(
            JsonUnmarshallerContext context) throws Exception {
        getServiceParametersResult getServiceParametersResult = new getServiceParametersResult();

        // Entry depth anchors both name matching and the stop test; a key of the same name inside
        // a nested value sits deeper and is not matched.
        int originalDepth = context.getCurrentDepth();
        int targetDepth = originalDepth;

        // Keeps the caller's current token when present and reads a first one only when the
        // context has none.
        JsonToken token = context.currentToken;
        if (token == null)
            token = context.nextToken();

        // Loops over tokens until a null token (end of input) or the closing token of the starting
        // object.
        while (true) {
            if (token == null)
                break;

            if (token == JsonToken.FIELD_NAME || token == JsonToken.START_OBJECT) {
                // The checks are independent ifs, so once a field is consumed the checks after it
                // still look at the context's new position during the same pass.
                if (context.testExpression("serviceParametersRevision",
                        targetDepth)) {
                    // Advances from the name to the value before the revision reader starts on it.
                    context.nextToken();
                    getServiceParametersResult
                            .setServiceParametersRevision(ServiceParametersRevisionJsonUnmarshaller
                                    .getInstance().unmarshall(context));
                }

                // logLevel is read as a plain string.
                if (context.testExpression("logLevel", targetDepth)) {
                    context.nextToken();
                    getServiceParametersResult
                            .setLogLevel(SimpleTypeJsonUnmarshallers.StringJsonUnmarshaller.getInstance()
                                    .unmarshall(context));
                }

                if (context.testExpression("fleetContactsPolicy", targetDepth)) {
                    context.nextToken();
                    getServiceParametersResult
                            .setFleetContactsPolicy(FleetContactsPolicyJsonUnmarshaller
                                    .getInstance().unmarshall(context));
                }

                // A list whose elements are each read by LatencyPolicyJsonUnmarshaller.
                if (context.testExpression("latencyPolicyStreaming",
                        targetDepth)) {
                    getServiceParametersResult
                            .setLatencyPolicyStreaming(new ListUnmarshaller<>(
                                    LatencyPolicyJsonUnmarshaller.getInstance())
                                    .unmarshall(context));
                }

                // The poll period is read as an integer.
                if (context.testExpression(
                        "msecServiceParametersPollPeriod", targetDepth)) {
                    context.nextToken();
                    getServiceParametersResult
                            .setMsecServiceParametersPollPeriod(SimpleTypeJsonUnmarshallers.IntegerJsonUnmarshaller
                                    .getInstance().unmarshall(context));
                }

                if (context.testExpression("redirect", targetDepth)) {
                    context.nextToken();
                    getServiceParametersResult
                            .setRedirect(SimpleTypeJsonUnmarshallers.StringJsonUnmarshaller.getInstance()
                                    .unmarshall(context));
                }

                // A map with string keys and string values, both read by the string reader.
                if (context.testExpression("streamingClientParameters",
                        targetDepth)) {
                    getServiceParametersResult
                            .setStreamingClientParameters(new MapUnmarshaller<String, String>(
                                    SimpleTypeJsonUnmarshallers.StringJsonUnmarshaller.getInstance(),
                                    SimpleTypeJsonUnmarshallers.StringJsonUnmarshaller.getInstance())
                                    .unmarshall(context));
                }
            } else if (token == JsonToken.END_ARRAY || token == JsonToken.END_OBJECT) {
                // A closing token only ends the scan when the depth falls below where reading
                // began; for example, starting at depth 2, a close leaving depth 2 belongs to a
                // nested value and is skipped, while one leaving depth 1 stops the loop.
                if (context.getCurrentDepth() < originalDepth)
                    break;
            }
            token = context.nextToken();
        }

        return getServiceParametersResult;
    }

    /**
     * Shared instance, created on the first getInstance call and reused for later calls.
     */
    private static getServiceParametersResultJsonUnmarshaller instance;

    public static getServiceParametersResultJsonUnmarshaller getInstance() {
        if (instance == null)
            instance = new getServiceParametersResultJsonUnmarshaller();
        return instance;
    }
}
