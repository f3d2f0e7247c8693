/*
 * Reads a JSON map key as a string and moves past it, so the caller can read the key's value next;
 * one shared instance is created on first use and reused.
 */
package com.amazonaws.services.testdrive.model.transform;

import com.amazonaws.transform.JsonUnmarshallerContext;
import com.amazonaws.transform.Unmarshaller;

/**
 * JSON unmarshaller for map keys.
 */
public class MapKeyJsonUnmarshaller implements Unmarshaller<String, JsonUnmarshallerContext>
{

    private static MapKeyJsonUnmarshaller instance;

    public String unmarshall(final JsonUnmarshallerContext unmarshallerContext) throws Exception
    {
        String result = unmarshallerContext.readText();
        // Steps off the key token, leaving the context on the token that follows it.
        unmarshallerContext.nextToken();
        return result;
    }

    /**
     * Provides the singleton instance.
     */
    public static MapKeyJsonUnmarshaller getInstance()
    {
        if (instance == null) instance = new MapKeyJsonUnmarshaller();
        return instance;
    }

}
