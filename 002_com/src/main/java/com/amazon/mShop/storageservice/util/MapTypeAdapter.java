/*
 * Gson adapter for stored values. read walks the JSON recursively into lists, insertion-ordered
 * maps, strings, booleans, numbers and nulls, and write hands any value to a default Gson, which
 * serializes it by its runtime type.
 */
package com.amazon.mshop.storageservice.util;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes a stored map of JSON values; whole numbers read back as Long, not Double.
 */
public class MapTypeAdapter extends TypeAdapter<Object> {

    @Override
    public Object read(final JsonReader in) throws IOException {
        final JsonToken token = in.peek();
        switch (token) {
            case BEGIN_ARRAY:
                final List<Object> list = new ArrayList<>();
                in.beginArray();
                while (in.hasNext()) {
                    list.add(read(in));
                }
                in.endArray();
                return list;
            case BEGIN_OBJECT:
                // A LinkedHashMap keeps the keys in the order they appear in the document.
                final Map<String, Object> map = new LinkedHashMap<>();
                in.beginObject();
                while (in.hasNext()) {
                    map.put(in.nextName(), read(in));
                }
                in.endObject();
                return map;
            case NUMBER:
                final double number = in.nextDouble();
                // The (Object) cast keeps the conditional from promoting the long back to double.
                // For example, 3.0 reads as 3L, while 2.5 stays a Double, and so does 1e20,
                // because it is not below Long.MAX_VALUE.
                return number == Math.rint(number) && Math.abs(number) < Long.MAX_VALUE ? (Object) (long) number : number;
            case STRING:
                return in.nextString();
            case BOOLEAN:
                return in.nextBoolean();
            default:
                // A JSON null is consumed here; nextNull throws for any other token.
                in.nextNull();
                return null;
        }
    }

    @Override
    public void write(final JsonWriter out, final Object value) throws IOException {
        new Gson().toJson(value, Object.class, out);
    }
}
