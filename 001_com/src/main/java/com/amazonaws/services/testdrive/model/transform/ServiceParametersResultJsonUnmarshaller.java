/*
 * Reads a JSON object from the SDK's unmarshaller context into a ServiceParametersResult, one
 * field at a time. The unmarshall method walks tokens until the object closes or input ends, and
 * for each of seven known field names it hands the context to a nested reader:
 * ServiceParametersRevisionJsonUnmarshaller for the revision, list and map unmarshallers for the
 * two streaming fields, and simple string or integer readers for the rest. Field names it does not
 * match are passed over without error. getInstance returns one lazily created shared instance.
 */
package com.amazonaws.services.testdrive.model.transform;

import com.amazonaws.services.testdrive.model.ServiceParametersResult;
import com.amazonaws.transform.JsonUnmarshallerContext;
import com.amazonaws.transform.ListUnmarshaller;
import com.amazonaws.transform.MapUnmarshaller;
import com.amazonaws.transform.SimpleTypeJsonUnmarshallers;
import com.amazonaws.transform.Unmarshaller;

import org.codehaus.jackson.JsonToken;

/**
 * ServiceParametersResult JSON Unmarshaller
 */
public class ServiceParametersResultJsonUnmarshaller implements
        Unmarshaller<ServiceParametersResult, JsonUnmarshallerContext> {

    /**
     * Returns a new result whose setters are called only for fields found in the input, so absent
     * fields keep whatever a freshly built result holds.
     */
    @Override
    public ServiceParametersResult unmarshall(JsonUnmarshallerContext context)
            throws Exception {
        ServiceParametersResult serviceParametersResult = new ServiceParametersResult();

        // The depth at entry marks the object being read; names are matched only at this depth, so
        // a same-named key inside a nested value is not taken as a field of the result.
        int originalDepth = context.getCurrentDepth();
        int targetDepth = originalDepth;

        // Starts from the token the caller left the context on, reading a first one only when
        // there is none yet.
        JsonToken token = context.currentToken;
        if (token == null)
            token = context.nextToken();

        // Ends when input runs out (a null token) or when the object's own closing token is
        // reached.
        while (true) {
            if (token == null)
                break;

            if (token == JsonToken.FIELD_NAME || token == JsonToken.START_OBJECT) {
                // The field checks are separate ifs rather than an else-if chain, so after one
                // field is read the later checks still test the context's new position in the same
                // pass.
                if (context.testExpression("serviceParametersRevision",
                        targetDepth)) {
                    // Steps from the field name onto its value before the nested reader consumes
                    // it.
                    context.nextToken();
                    serviceParametersResult
                            .setServiceParametersRevision(ServiceParametersRevisionJsonUnmarshaller
                                    .getInstance().unmarshall(context));
                }

                if (context.testExpression("logLevel", targetDepth)) {
                    context.nextToken();
                    serviceParametersResult.setLogLevel(SimpleTypeJsonUnmarshallers.StringJsonUnmarshaller
                            .getInstance().unmarshall(context));
                }

                if (context.testExpression("fleetContactsPolicy", targetDepth)) {
                    context.nextToken();
                    serviceParametersResult
                            .setFleetContactsPolicy(FleetContactsPolicyJsonUnmarshaller
                                    .getInstance().unmarshall(context));
                }

                // A list of latency policies, each element read by LatencyPolicyJsonUnmarshaller.
                if (context.testExpression("latencyPolicyStreaming",
                        targetDepth)) {
                    serviceParametersResult
                            .setLatencyPolicyStreaming(new ListUnmarshaller<>(
                                    LatencyPolicyJsonUnmarshaller.getInstance())
                                    .unmarshall(context));
                }

                // The poll period is read as an integer.
                if (context.testExpression(
                        "msecServiceParametersPollPeriod", targetDepth)) {
                    context.nextToken();
                    serviceParametersResult
                            .setMsecServiceParametersPollPeriod(SimpleTypeJsonUnmarshallers.IntegerJsonUnmarshaller
                                    .getInstance().unmarshall(context));
                }

                if (context.testExpression("redirect", targetDepth)) {
                    context.nextToken();
                    serviceParametersResult.setRedirect(SimpleTypeJsonUnmarshallers.StringJsonUnmarshaller
                            .getInstance().unmarshall(context));
                }

                // A string-to-string map, with both keys and values read by the string reader.
                if (context.testExpression("streamingClientParameters",
                        targetDepth)) {
                    serviceParametersResult
                            .setStreamingClientParameters(new MapUnmarshaller<String, String>(
                                    SimpleTypeJsonUnmarshallers.StringJsonUnmarshaller.getInstance(),
                                    SimpleTypeJsonUnmarshallers.StringJsonUnmarshaller.getInstance())
                                    .unmarshall(context));
                }
            } else if (token == JsonToken.END_ARRAY || token == JsonToken.END_OBJECT) {
                // Closing tokens of nested objects or arrays leave the depth at or above the start
                // and are skipped; for example, if reading began at depth 2, a close that leaves
                // the depth at 2 continues the scan and one that leaves it at 1 stops it.
                if (context.getCurrentDepth() < originalDepth)
                    break;
            }
            token = context.nextToken();
        }

        return serviceParametersResult;
    }

    /**
     * Shared instance, built on the first getInstance call and reused afterwards.
     */
    private static ServiceParametersResultJsonUnmarshaller instance;

    public static ServiceParametersResultJsonUnmarshaller getInstance() {
        if (instance == null)
            instance = new ServiceParametersResultJsonUnmarshaller();
        return instance;
    }
}
