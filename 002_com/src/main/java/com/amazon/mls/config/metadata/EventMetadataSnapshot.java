package com.amazon.mls.config.metadata;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's event metadata as it was at one moment.
 */
public final class EventMetadataSnapshot {

    private final Map<String, String> mMetadata;

    public EventMetadataSnapshot(final Map<String, String> metadata) {
        mMetadata = Collections.unmodifiableMap(new HashMap<String, String>(metadata));
    }

    public Map<String, String> getMetadata() {
        return mMetadata;
    }
}
