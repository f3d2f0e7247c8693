/*
 * Reads a FleetContact from a JSON token stream, walking tokens from the context's current
 * position until the object open at entry closes or the stream ends. Each field-name or
 * object-start token is tested against region, IP, port and scheme; on a match the walk steps to
 * the value and reads it with a string or integer unmarshaller, and tokens that match nothing are
 * passed over.
 */
package com.amazonaws.services.testdrive.model.transform;

import com.amazonaws.services.testdrive.model.FleetContact;
import com.amazonaws.transform.JsonUnmarshallerContext;
import com.amazonaws.transform.SimpleTypeJsonUnmarshallers;
import com.amazonaws.transform.Unmarshaller;

import org.codehaus.jackson.JsonToken;

/**
 * JSON unmarshaller for the POJO FleetContact
 */
public class FleetContactJsonUnmarshaller implements Unmarshaller<FleetContact, JsonUnmarshallerContext>
{

    public FleetContact unmarshall(JsonUnmarshallerContext context)
            throws Exception
    {
        FleetContact fleetContact = new FleetContact();

        // Depth at entry: a closing token that takes the context below it ends this object, and
        // field names are matched at this same depth.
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
                if (context.testExpression("region", targetDepth))
                {
                    // Moves from the field name onto its value, so the string unmarshaller reads
                    // the value rather than the name.
                    context.nextToken();

                    fleetContact.setRegion(SimpleTypeJsonUnmarshallers.StringJsonUnmarshaller.getInstance()
                            .unmarshall(context));
                }
                if (context.testExpression("IP", targetDepth))
                {
                    context.nextToken();

                    fleetContact.setIP(SimpleTypeJsonUnmarshallers.StringJsonUnmarshaller.getInstance()
                            .unmarshall(context));
                }
                // Read as an Integer, so "port": 8080 gives setPort(8080), while the other three
                // fields are read as strings.
                if (context.testExpression("port", targetDepth))
                {
                    context.nextToken();

                    fleetContact.setPort(SimpleTypeJsonUnmarshallers.IntegerJsonUnmarshaller.getInstance()
                            .unmarshall(context));
                }
                if (context.testExpression("scheme", targetDepth))
                {
                    context.nextToken();

                    fleetContact.setScheme(SimpleTypeJsonUnmarshallers.StringJsonUnmarshaller.getInstance()
                            .unmarshall(context));
                }
            }
            else if (token == JsonToken.END_ARRAY || token == JsonToken.END_OBJECT)
            {
                // A closing token at or above the entry depth belongs to a nested array or object,
                // so the walk goes on.
                if (context.getCurrentDepth() < originalDepth)
                    break;
            }
            token = context.nextToken();
        }

        return fleetContact;
    }

    private static FleetContactJsonUnmarshaller instance;

    public static FleetContactJsonUnmarshaller getInstance()
    {
        if (instance == null)
            instance = new FleetContactJsonUnmarshaller();
        return instance;
    }
}
