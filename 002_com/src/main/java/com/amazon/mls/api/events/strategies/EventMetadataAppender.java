package com.amazon.mls.api.events.strategies;

import com.amazon.mls.config.metadata.EventMetadataSnapshot;

/**
 * Adds the app's metadata to an event before it is logged.
 */
public interface EventMetadataAppender {

    void appendMetadata(EventMetadataSnapshot eventMetadataSnapshot);
}
