/*
 * Walks JSON tokens from the context's current position and fills a shouldShowButtonResult. A
 * field that matches at the starting depth has its value read by a simple or nested unmarshaller.
 * The walk ends when a closing token drops below the starting depth or when input runs out. A
 * shared instance is made lazily.
 */
package com.amazonaws.services.testdrive.model.transform;

import com.amazonaws.services.testdrive.model.shouldShowButtonResult;
import com.amazonaws.transform.JsonUnmarshallerContext;
import com.amazonaws.transform.SimpleTypeJsonUnmarshallers;
import com.amazonaws.transform.Unmarshaller;

import org.codehaus.jackson.JsonToken;

/**
 * shouldShowButtonResult JSON Unmarshaller
 */
public class shouldShowButtonResultJsonUnmarshaller implements Unmarshaller<shouldShowButtonResult, JsonUnmarshallerContext> {

    /**
     * Reads the result code and the new service parameters; other field names are stepped over.
     */
    public shouldShowButtonResult unmarshall(JsonUnmarshallerContext context) throws Exception {
        shouldShowButtonResult shouldShowButtonResult = new shouldShowButtonResult();

        // The depth where the walk starts marks this object's level; field matches are tested at
        // that same depth.
        int originalDepth = context.getCurrentDepth();
        int targetDepth = originalDepth;

        JsonToken token = context.currentToken;
        // When the context has not read a token yet, it is advanced once so the loop starts on
        // real input.
        if (token == null) token = context.nextToken();

        while (true) {
            // A null token means the input ended, so whatever was read so far is returned.
            if (token == null) break;

            if (token == JsonToken.FIELD_NAME || token == JsonToken.START_OBJECT) {
                if (context.testExpression("resultCode", targetDepth)) {
                    // Steps from the field name to its value before the value is read.
                    context.nextToken();
                    shouldShowButtonResult.setResultCode(SimpleTypeJsonUnmarshallers.StringJsonUnmarshaller.getInstance().unmarshall(context));
                }
                if (context.testExpression("newServiceParameters", targetDepth)) {
                    context.nextToken();
                    // The nested unmarshaller reads the whole object under this field.
                    shouldShowButtonResult.setNewServiceParameters(ServiceParametersResultJsonUnmarshaller.getInstance().unmarshall(context));
                }
            } else if (token == JsonToken.END_ARRAY || token == JsonToken.END_OBJECT) {
                // The closing token of this object leaves the depth below its start, so the loop
                // stops there and does not read a sibling's fields.
                if (context.getCurrentDepth() < originalDepth) break;
            }
            token = context.nextToken();
        }

        return shouldShowButtonResult;
    }

    private static shouldShowButtonResultJsonUnmarshaller instance;

    /**
     * Not synchronized, so two threads may each create an instance; the unmarshaller keeps no
     * per-call fields.
     */
    public static shouldShowButtonResultJsonUnmarshaller getInstance() {
        if (instance == null) instance = new shouldShowButtonResultJsonUnmarshaller();
        return instance;
    }
}
