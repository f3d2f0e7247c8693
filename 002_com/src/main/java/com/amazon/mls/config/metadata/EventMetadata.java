package com.amazon.mls.config.metadata;

import java.util.HashMap;
import java.util.Map;

/**
 * The metadata added to every logged event, such as the app's version.
 */
public final class EventMetadata {

    private final Map<String, String> mMetadata = new HashMap<String, String>();

    public synchronized void put(final String key, final String value) {
        mMetadata.put(key, value);
    }

    public synchronized EventMetadataSnapshot getMetadataSnapshot() {
        return new EventMetadataSnapshot(mMetadata);
    }
}
