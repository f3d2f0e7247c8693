/*
 * Reads a launchTestDriveResult from the JSON token stream held by a JsonUnmarshallerContext. The
 * unmarshall method walks tokens from the current position and matches known field names at the
 * starting depth. It hands each matched value to a simple-type reader or a nested unmarshaller,
 * and stops once the enclosing structure closes. Fields with other names are passed over.
 * getInstance hands out one shared instance.
 */
package com.amazonaws.services.testdrive.model.transform;

import com.amazonaws.services.testdrive.model.launchTestDriveResult;
import com.amazonaws.transform.JsonUnmarshallerContext;
import com.amazonaws.transform.SimpleTypeJsonUnmarshallers;
import com.amazonaws.transform.Unmarshaller;

import org.codehaus.jackson.JsonToken;

/**
 * JSON launchTestDriveResult Unmarshaller
 */

public class launchTestDriveResultJsonUnmarshaller implements Unmarshaller<launchTestDriveResult, JsonUnmarshallerContext> {

    /**
     * Starts from whatever token the context holds, reading the first token itself if none has
     * been read yet. This means it can be called before reading begins or while positioned on the
     * object's start.
     */
    public launchTestDriveResult unmarshall(JsonUnmarshallerContext context) throws Exception {
        launchTestDriveResult launchTestDriveResult = new launchTestDriveResult();

        // originalDepth marks where this object begins. Fields are matched at that depth, and the
        // loop ends once a closing token takes the context below it, leaving the outer tokens for
        // the caller.
        int originalDepth = context.getCurrentDepth();
        int targetDepth = originalDepth;

        JsonToken token = context.currentToken;
        if (token == null) token = context.nextToken();

        while (true) {
            // Running out of tokens also ends the loop, and whatever fields were set so far are
            // returned.
            if (token == null) break;

            if (token == JsonToken.FIELD_NAME || token == JsonToken.START_OBJECT) {
                // Each match first advances to the value token and then lets the typed reader
                // consume it. The field checks are independent ifs, so their order does not decide
                // which fields get set.
                if (context.testExpression("fogSessionId", targetDepth)) {
                    context.nextToken();
                    launchTestDriveResult.setFogSessionId(SimpleTypeJsonUnmarshallers.StringJsonUnmarshaller.getInstance().unmarshall(context));
                }

                if (context.testExpression("hostName", targetDepth)) {
                    context.nextToken();
                    launchTestDriveResult.setHostName(SimpleTypeJsonUnmarshallers.StringJsonUnmarshaller.getInstance().unmarshall(context));
                }

                if (context.testExpression("port", targetDepth)) {
                    context.nextToken();
                    // Every port field is read as an Integer, while durationSeconds below uses the
                    // Long reader.
                    launchTestDriveResult.setPort(SimpleTypeJsonUnmarshallers.IntegerJsonUnmarshaller.getInstance().unmarshall(context));
                }

                if (context.testExpression("rtmpPort", targetDepth)) {
                    context.nextToken();
                    launchTestDriveResult.setRtmpPort(SimpleTypeJsonUnmarshallers.IntegerJsonUnmarshaller.getInstance().unmarshall(context));
                }

                if (context.testExpression("rtmpsPort", targetDepth)) {
                    context.nextToken();
                    launchTestDriveResult.setRtmpsPort(SimpleTypeJsonUnmarshallers.IntegerJsonUnmarshaller.getInstance().unmarshall(context));
                }

                if (context.testExpression("httpPort", targetDepth)) {
                    context.nextToken();
                    launchTestDriveResult.setHttpPort(SimpleTypeJsonUnmarshallers.IntegerJsonUnmarshaller.getInstance().unmarshall(context));
                }

                if (context.testExpression("httpsPort", targetDepth)) {
                    context.nextToken();
                    launchTestDriveResult.setHttpsPort(SimpleTypeJsonUnmarshallers.IntegerJsonUnmarshaller.getInstance().unmarshall(context));
                }

                if (context.testExpression("durationSeconds", targetDepth)) {
                    context.nextToken();
                    launchTestDriveResult.setDurationSeconds(SimpleTypeJsonUnmarshallers.LongJsonUnmarshaller.getInstance().unmarshall(context));
                }

                if (context.testExpression("resultCode", targetDepth)) {
                    context.nextToken();
                    launchTestDriveResult.setResultCode(SimpleTypeJsonUnmarshallers.StringJsonUnmarshaller.getInstance().unmarshall(context));
                }

                // newServiceParameters is a nested object, so it is handed to its own
                // unmarshaller, which reads that object's tokens.
                if (context.testExpression("newServiceParameters", targetDepth)) {
                    context.nextToken();
                    launchTestDriveResult.setNewServiceParameters(ServiceParametersResultJsonUnmarshaller.getInstance().unmarshall(context));
                }
            } else if (token == JsonToken.END_ARRAY || token == JsonToken.END_OBJECT) {
                // Closing tokens of nested structures that leave the depth at or above the start
                // are skipped. Only a close that makes the context shallower than where it began
                // ends this object.
                if (context.getCurrentDepth() < originalDepth) break;
            }
            // Advancing here also steps past any field whose name matches none of the checks
            // above.
            token = context.nextToken();
        }

        return launchTestDriveResult;
    }

    private static launchTestDriveResultJsonUnmarshaller instance;

    /**
     * Created on the first call and reused afterwards. The instance holds no per-call state, since
     * everything read lives in the context and the local result.
     */
    public static launchTestDriveResultJsonUnmarshaller getInstance() {
        if (instance == null) instance = new launchTestDriveResultJsonUnmarshaller();
        return instance;
    }
}
