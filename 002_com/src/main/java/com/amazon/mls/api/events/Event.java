package com.amazon.mls.api.events;

import com.amazon.mls.api.events.strategies.EventMetadataAppender;
import com.amazon.mls.api.events.strategies.EventSerializer;
import com.amazon.mls.api.events.strategies.EventValidator;
import com.amazon.mls.config.exceptions.SkipException;

/**
 * An event to log: who produced it, the schema it follows, and how to check, complete and write it.
 */
public interface Event {

    String getProducerId();

    String getSchemaId();

    EventValidator getValidator() throws SkipException;

    EventSerializer getSerializer() throws SkipException;

    EventMetadataAppender getMetadataAppender() throws SkipException;
}
