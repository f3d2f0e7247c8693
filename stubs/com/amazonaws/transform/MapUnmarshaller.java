// Stand-in for the AWS SDK's map unmarshaller (README: Stand-ins): the SDK is the maker's own library.
package com.amazonaws.transform;

import org.codehaus.jackson.JsonToken;

import java.util.LinkedHashMap;
import java.util.Map;

/** Reads the object that follows the current field name as a map of its fields. */
public class MapUnmarshaller<K, V> implements Unmarshaller<Map<K, V>, JsonUnmarshallerContext> {
    private final Unmarshaller<K, JsonUnmarshallerContext> keyUnmarshaller;
    private final Unmarshaller<V, JsonUnmarshallerContext> valueUnmarshaller;

    public MapUnmarshaller(Unmarshaller<K, JsonUnmarshallerContext> keyUnmarshaller,
                           Unmarshaller<V, JsonUnmarshallerContext> valueUnmarshaller) {
        this.keyUnmarshaller = keyUnmarshaller;
        this.valueUnmarshaller = valueUnmarshaller;
    }

    public Map<K, V> unmarshall(JsonUnmarshallerContext context) throws Exception {
        if (context.nextToken() != JsonToken.START_OBJECT) {
            return null;
        }
        Map<K, V> map = new LinkedHashMap<K, V>();
        for (JsonToken token = context.nextToken(); token == JsonToken.FIELD_NAME; token = context.nextToken()) {
            K key = keyUnmarshaller.unmarshall(context);
            if (context.currentToken == JsonToken.FIELD_NAME) {
                context.nextToken();
            }
            map.put(key, valueUnmarshaller.unmarshall(context));
        }
        return map;
    }
}
