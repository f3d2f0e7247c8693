/*
 * Builds BannerMetadata by reading every entry of the JSON object into MarketplaceBannerMetadata
 * through the Gson context, keeping keys as they are. "default" gets no special handling here, so
 * it is looked up like any other marketplace id.
 */
package com.amazon.vsearch.lens.mshop.data.shopphoto;

import com.amazon.vsearch.modes.v2.json.MarketplaceBannerMetadata;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads {@link BannerMetadata} from an object keyed by marketplace id ("default" included).
 */
public class BannerMetadataAdapter implements JsonDeserializer<BannerMetadata> {

    @Override
    public BannerMetadata deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // Each key is stored once; nothing here falls back to the "default" entry.
        final Map<String, MarketplaceBannerMetadata> marketplaces = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
            // The value is read by Gson's own binding for MarketplaceBannerMetadata, not by a
            // custom adapter.
            marketplaces.put(entry.getKey(), context.deserialize(entry.getValue(), MarketplaceBannerMetadata.class));
        }
        return new BannerMetadata(marketplaces);
    }
}
