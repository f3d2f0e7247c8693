package com.amazon.vsearch.lens.mshop.config.util;

import com.amazon.vsearch.lens.mshop.data.PrimaryFeatureOrder;
import com.amazon.vsearch.lens.mshop.data.PrimaryFeatureOrderAdapter;
import com.amazon.vsearch.lens.mshop.data.camerasearch.ModesList;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads a {@link ModesList}, which has the layout of the primary feature order: a "default" bucket
 * and one per locale designator.
 */
public class ModesListAdaptor implements JsonDeserializer<ModesList> {

    private final PrimaryFeatureOrderAdapter mBuckets = new PrimaryFeatureOrderAdapter();

    @Override
    public ModesList deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        final PrimaryFeatureOrder buckets = mBuckets.deserialize(json, typeOfT, context);
        return new ModesList(buckets.getDefault(), buckets.getPrimaryModesOrderLocaleMap());
    }
}
