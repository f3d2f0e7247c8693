/*
 * Turns a JSON object of string arrays into a FeatureOrderLensLegacy in one pass over its entries.
 * The entry named by PrimaryFeatureOrderAdapter.DEFAULT_KEY becomes the default order; every other
 * key is kept as a locale designator with its array read through the Gson context.
 */
package com.amazon.vsearch.lens.mshop.data;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a {@link FeatureOrderLensLegacy} from an object of mode id lists: "default" and one per
 * locale designator.
 */
public class FeatureOrderLensLegacyAdapter implements JsonDeserializer<FeatureOrderLensLegacy> {

    /**
     * The TypeToken keeps the String element type that a raw List class would lose.
     */
    private static final Type MODE_IDS = new TypeToken<List<String>>() { }.getType();

    @Override
    public FeatureOrderLensLegacy deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // Without a "default" entry this empty list stays, so lookups of unknown designators
        // return an empty order, not null.
        List<String> defaultOrder = Collections.emptyList();
        final Map<String, List<String>> localeMap = new HashMap<>();
        // getAsJsonObject throws when the input is not a JSON object.
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
            final List<String> order = context.deserialize(entry.getValue(), MODE_IDS);
            // Shares the key with the primary order adapter, matched exactly and case-sensitively.
            if (PrimaryFeatureOrderAdapter.DEFAULT_KEY.equals(entry.getKey())) {
                defaultOrder = order;
            } else {
                localeMap.put(entry.getKey(), order);
            }
        }
        return new FeatureOrderLensLegacy(defaultOrder, localeMap);
    }
}
