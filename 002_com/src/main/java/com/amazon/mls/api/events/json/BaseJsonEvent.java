/*
 * Base for JSON events: subclasses supply the content, and this class supplies the three
 * strategies that LoggingApi's logger calls in order: validator, metadata appender, then
 * serializer. Each getter returns a new object that reads the content when it runs, not when it is
 * created.
 */
package com.amazon.mls.api.events.json;

import com.amazon.mls.api.events.Event;
import com.amazon.mls.api.events.strategies.EventMetadataAppender;
import com.amazon.mls.api.events.strategies.EventSerializer;
import com.amazon.mls.api.events.strategies.EventValidator;

import org.json.JSONObject;

/**
 * An event whose content is a JSON object: valid when it has content and ids, written as its JSON.
 */
public abstract class BaseJsonEvent implements Event {

    private final String mSchemaId;
    private final String mProducerId;

    protected BaseJsonEvent(final String schemaId, final String producerId) {
        mSchemaId = schemaId;
        mProducerId = producerId;
    }

    /**
     * @return the event's content, to which metadata is added in place
     */
    public abstract JSONObject getJsonContent();

    @Override
    public String getSchemaId() {
        return mSchemaId;
    }

    @Override
    public String getProducerId() {
        return mProducerId;
    }

    @Override
    public EventValidator getValidator() {
        return new EventValidator() {
            @Override
            public boolean isValid() {
                // Both ids must be non-null and non-empty; for example, an empty producer id makes
                // the logger count "invalid_event" and skip the event.
                return getJsonContent() != null && mSchemaId != null && !mSchemaId.isEmpty()
                        && mProducerId != null && !mProducerId.isEmpty();
            }
        };
    }

    @Override
    public EventSerializer getSerializer() {
        return new EventSerializer() {
            @Override
            public String serialize() {
                // Relies on the validator having passed first. It calls getJsonContent again, so
                // the text includes any metadata appended since.
                return getJsonContent().toString();
            }
        };
    }

    @Override
    public EventMetadataAppender getMetadataAppender() {
        // The appender is given this event, so metadata goes into the object that getJsonContent
        // returns.
        return new JsonMetadataAppender(this);
    }
}
