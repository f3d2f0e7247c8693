// Stand-in for the AWS SDK's list unmarshaller (README: Stand-ins): the SDK is the maker's own library.
package com.amazonaws.transform;

import org.codehaus.jackson.JsonToken;

import java.util.ArrayList;
import java.util.List;

/** Reads the array that follows the current field name, each item with the item unmarshaller. */
public class ListUnmarshaller<T> implements Unmarshaller<List<T>, JsonUnmarshallerContext> {
    private final Unmarshaller<T, JsonUnmarshallerContext> itemUnmarshaller;

    public ListUnmarshaller(Unmarshaller<T, JsonUnmarshallerContext> itemUnmarshaller) {
        this.itemUnmarshaller = itemUnmarshaller;
    }

    public List<T> unmarshall(JsonUnmarshallerContext context) throws Exception {
        if (context.nextToken() != JsonToken.START_ARRAY) {
            return null;
        }
        List<T> list = new ArrayList<T>();
        for (JsonToken token = context.nextToken(); token != null && token != JsonToken.END_ARRAY;
                token = context.nextToken()) {
            list.add(itemUnmarshaller.unmarshall(context));
        }
        return list;
    }
}
