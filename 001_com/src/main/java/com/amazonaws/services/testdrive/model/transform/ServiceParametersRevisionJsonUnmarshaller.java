/*
 * Reads a JSON object into a ServiceParametersRevision holding two integers, version and state.
 * The unmarshall method scans tokens from the current position, converts each matched field's
 * value with the integer reader, and stops when the object closes or input ends. Both result
 * unmarshallers in this package call it for their serviceParametersRevision field.
 */
package com.amazonaws.services.testdrive.model.transform;

import com.amazonaws.services.testdrive.model.ServiceParametersRevision;
import com.amazonaws.transform.JsonUnmarshallerContext;
import com.amazonaws.transform.SimpleTypeJsonUnmarshallers;
import com.amazonaws.transform.Unmarshaller;

import org.codehaus.jackson.JsonToken;

/**
 * ServiceParametersRevision JSON Unmarshaller
 */
public class ServiceParametersRevisionJsonUnmarshaller implements
        Unmarshaller<ServiceParametersRevision, JsonUnmarshallerContext> {

    @Override
    public ServiceParametersRevision unmarshall(JsonUnmarshallerContext context)
            throws Exception {
        ServiceParametersRevision serviceParametersRevision = new ServiceParametersRevision();

        // Field names count only at the entry depth, so keys inside nested values are not mistaken
        // for version or state.
        int originalDepth = context.getCurrentDepth();
        int targetDepth = originalDepth;

        // Uses the token already under the context when there is one, so a caller that has just
        // advanced onto the value is not skipped past.
        JsonToken token = context.currentToken;
        if (token == null)
            token = context.nextToken();

        while (true) {
            if (token == null)
                break;

            if (token == JsonToken.FIELD_NAME || token == JsonToken.START_OBJECT) {
                if (context.testExpression("version", targetDepth)) {
                    // Moves from the field name to its value so the integer reader sees the
                    // number.
                    context.nextToken();
                    serviceParametersRevision
                            .setVersion(SimpleTypeJsonUnmarshallers.IntegerJsonUnmarshaller.getInstance()
                                    .unmarshall(context));
                }

                if (context.testExpression("state", targetDepth)) {
                    context.nextToken();
                    serviceParametersRevision
                            .setState(SimpleTypeJsonUnmarshallers.IntegerJsonUnmarshaller.getInstance()
                                    .unmarshall(context));
                }
            } else if (token == JsonToken.END_ARRAY || token == JsonToken.END_OBJECT) {
                // Only a closing token that brings the depth below the entry depth ends the
                // object; closes of nested values let the scan go on.
                if (context.getCurrentDepth() < originalDepth)
                    break;
            }
            token = context.nextToken();
        }

        return serviceParametersRevision;
    }

    /**
     * Created on the first getInstance call and then reused.
     */
    private static ServiceParametersRevisionJsonUnmarshaller instance;

    public static ServiceParametersRevisionJsonUnmarshaller getInstance() {
        if (instance == null)
            instance = new ServiceParametersRevisionJsonUnmarshaller();
        return instance;
    }
}
