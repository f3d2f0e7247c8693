/*
 * Reads a LatencyPolicy from a JSON token stream, starting at the context's current token and
 * walking forward until the object open at entry closes or the tokens run out. A field-name or
 * object-start token matching numSamples, msecStreamingLatencyCheckPeriod or msecLatencyMax causes
 * one step to the value, which an Integer unmarshaller reads into the matching setter; all other
 * tokens are skipped.
 */
package com.amazonaws.services.testdrive.model.transform;

import com.amazonaws.services.testdrive.model.LatencyPolicy;
import com.amazonaws.transform.JsonUnmarshallerContext;
import com.amazonaws.transform.SimpleTypeJsonUnmarshallers;
import com.amazonaws.transform.Unmarshaller;

import org.codehaus.jackson.JsonToken;

/**
 * JSON unmarshaller for the POJO LatencyPolicy
 */
public class LatencyPolicyJsonUnmarshaller implements Unmarshaller<LatencyPolicy, JsonUnmarshallerContext>
{

    public LatencyPolicy unmarshall(JsonUnmarshallerContext context)
            throws Exception
    {
        LatencyPolicy latencyPolicy = new LatencyPolicy();

        int originalDepth = context.getCurrentDepth();
        // testExpression matches field names at this depth, which is taken from the depth at
        // entry.
        int targetDepth = originalDepth;

        JsonToken token = context.currentToken;
        // If the caller has not yet read a token, the first one is pulled here so the loop starts
        // on real input.
        if (token == null)
            token = context.nextToken();

        while (true)
        {
            // A null token marks the end of input, which ends the loop even if the object never
            // closed; the fields read so far are returned.
            if (token == null)
                break;

            if (token == JsonToken.FIELD_NAME || token == JsonToken.START_OBJECT)
            {
                if (context.testExpression("numSamples", targetDepth))
                {
                    context.nextToken();

                    latencyPolicy.setNumSamples(SimpleTypeJsonUnmarshallers.IntegerJsonUnmarshaller.getInstance()
                            .unmarshall(context));
                }
                if (context.testExpression("msecStreamingLatencyCheckPeriod", targetDepth))
                {
                    context.nextToken();

                    latencyPolicy.setMsecStreamingLatencyCheckPeriod(SimpleTypeJsonUnmarshallers.IntegerJsonUnmarshaller.getInstance()
                                                                                             .unmarshall(context));
                }
                if (context.testExpression("msecLatencyMax", targetDepth))
                {
                    context.nextToken();

                    latencyPolicy.setMsecLatencyMax(SimpleTypeJsonUnmarshallers.IntegerJsonUnmarshaller.getInstance()
                            .unmarshall(context));
                }
            }
            else if (token == JsonToken.END_ARRAY || token == JsonToken.END_OBJECT)
            {
                if (context.getCurrentDepth() < originalDepth)
                    break;
            }
            token = context.nextToken();
        }

        return latencyPolicy;
    }

    private static LatencyPolicyJsonUnmarshaller instance;

    public static LatencyPolicyJsonUnmarshaller getInstance()
    {
        if (instance == null)
            instance = new LatencyPolicyJsonUnmarshaller();
        return instance;
    }
}
