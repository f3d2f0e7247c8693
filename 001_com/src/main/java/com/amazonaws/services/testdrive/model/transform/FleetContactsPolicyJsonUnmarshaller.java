/*
 * Builds a FleetContactsPolicy from a JSON token stream, using the same depth-bounded token walk
 * as the other unmarshallers here, which stops when the object open at entry closes or the tokens
 * run out. Five numeric fields are read by stepping to the value and calling an Integer or Double
 * unmarshaller. fleetContactList is handed to a ListUnmarshaller that applies
 * FleetContactJsonUnmarshaller to each element, so that class parses the nested contacts.
 */
package com.amazonaws.services.testdrive.model.transform;

import com.amazonaws.services.testdrive.model.FleetContactsPolicy;
import com.amazonaws.transform.JsonUnmarshallerContext;
import com.amazonaws.transform.ListUnmarshaller;
import com.amazonaws.transform.SimpleTypeJsonUnmarshallers;
import com.amazonaws.transform.Unmarshaller;

import org.codehaus.jackson.JsonToken;

/**
 * JSON unmarshaller for the POJO FleetContactsPolicy
 */
public class FleetContactsPolicyJsonUnmarshaller implements Unmarshaller<FleetContactsPolicy, JsonUnmarshallerContext>
{

    public FleetContactsPolicy unmarshall(JsonUnmarshallerContext context)
            throws Exception
    {
        FleetContactsPolicy fleetContactsPolicy = new FleetContactsPolicy();

        // The loop ends once a closing token takes the context below this depth.
        int originalDepth = context.getCurrentDepth();
        int targetDepth = originalDepth;

        JsonToken token = context.currentToken;
        if (token == null)
            token = context.nextToken();

        while (true)
        {
            if (token == null)
                break;

            if (token == JsonToken.FIELD_NAME || token == JsonToken.START_OBJECT)
            {
                if (context.testExpression("msecBackgroundLatencyCheckPeriod", targetDepth))
                {
                    context.nextToken();

                    fleetContactsPolicy.setMsecBackgroundLatencyCheckPeriod(SimpleTypeJsonUnmarshallers.IntegerJsonUnmarshaller.getInstance()
                                                                                                   .unmarshall(context));
                }
                if (context.testExpression("msecRealtimeLatencyCheckPeriod", targetDepth))
                {
                    context.nextToken();

                    fleetContactsPolicy.setMsecRealtimeLatencyCheckPeriod(SimpleTypeJsonUnmarshallers.IntegerJsonUnmarshaller.getInstance()
                                                                                                  .unmarshall(context));
                }
                if (context.testExpression("msecLatencyMax", targetDepth))
                {
                    context.nextToken();

                    fleetContactsPolicy.setMsecLatencyMax(SimpleTypeJsonUnmarshallers.IntegerJsonUnmarshaller.getInstance()
                            .unmarshall(context));
                }
                // Read as a Double, so a fractional value such as 512.5 is kept; the other scalar
                // fields are Integers.
                if (context.testExpression("kbpsBandwidthMin", targetDepth))
                {
                    context.nextToken();

                    fleetContactsPolicy.setKbpsBandwidthMin(SimpleTypeJsonUnmarshallers.DoubleJsonUnmarshaller.getInstance()
                            .unmarshall(context));
                }
                if (context.testExpression("bandwidthCheckPacketSize", targetDepth))
                {
                    context.nextToken();

                    fleetContactsPolicy.setBandwidthCheckPacketSize(SimpleTypeJsonUnmarshallers.IntegerJsonUnmarshaller.getInstance()
                                                                                            .unmarshall(context));
                }
                // Unlike the scalar fields, no nextToken is called before the list is read; the
                // ListUnmarshaller receives the context still positioned on the field name token.
                if (context.testExpression("fleetContactList", targetDepth))
                {
                    // A new ListUnmarshaller is created on each match, wrapping the shared
                    // FleetContactJsonUnmarshaller instance.
                    fleetContactsPolicy.setFleetContactList(new ListUnmarshaller<>(FleetContactJsonUnmarshaller
                            .getInstance()).unmarshall(context));
                }
            }
            else if (token == JsonToken.END_ARRAY || token == JsonToken.END_OBJECT)
            {
                if (context.getCurrentDepth() < originalDepth)
                    break;
            }
            // Advances after every token, matched or not, so unknown fields and their values are
            // stepped over one token at a time.
            token = context.nextToken();
        }

        return fleetContactsPolicy;
    }

    private static FleetContactsPolicyJsonUnmarshaller instance;

    /**
     * Creates the instance on first use and returns the same one afterwards; unmarshall keeps its
     * working state in local variables.
     */
    public static FleetContactsPolicyJsonUnmarshaller getInstance()
    {
        if (instance == null)
            instance = new FleetContactsPolicyJsonUnmarshaller();
        return instance;
    }
}
