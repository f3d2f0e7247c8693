/*
 * Turns a JSON object of mode property objects into a PrimaryFeatureOrder in one pass over its
 * entries. The "default" entry becomes the default bucket; every other key is kept as a locale
 * designator, each value read as MarketPlaceModeProperties through the Gson context.
 */
package com.amazon.vsearch.lens.mshop.data;

import com.amazon.vsearch.lens.mshop.data.camerasearch.MarketPlaceModeProperties;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a {@link PrimaryFeatureOrder} from an object whose "default" key holds the default bucket
 * and whose other keys are locale designators.
 */
public class PrimaryFeatureOrderAdapter implements JsonDeserializer<PrimaryFeatureOrder> {

    /**
     * Package-private so FeatureOrderLensLegacyAdapter reads its default bucket under the same
     * key.
     */
    static final String DEFAULT_KEY = "default";

    @Override
    public PrimaryFeatureOrder deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // Unlike the legacy adapter, a missing "default" entry leaves the default bucket null, so
        // callers must handle null.
        MarketPlaceModeProperties defaultOrder = null;
        final Map<String, MarketPlaceModeProperties> localeMap = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
            // Gson fills the properties by their serialized names, default_mode_id and mode_ids.
            final MarketPlaceModeProperties properties = context.deserialize(entry.getValue(), MarketPlaceModeProperties.class);
            if (DEFAULT_KEY.equals(entry.getKey())) {
                defaultOrder = properties;
            } else {
                localeMap.put(entry.getKey(), properties);
            }
        }
        // The locale map is never null, though it is empty when "default" is the only key.
        return new PrimaryFeatureOrder(defaultOrder, localeMap);
    }
}
