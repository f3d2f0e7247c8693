/*
 * Wraps caller-supplied JSON as an event. The object is kept without a copy, so metadata appended
 * while the event is logged also changes the caller's object.
 */
package com.amazon.mls.api.events.json;

import org.json.JSONObject;

/**
 * An event with given JSON content.
 */
public class JsonEvent extends BaseJsonEvent {

    private final JSONObject mJsonContent;

    public JsonEvent(final String schemaId, final String producerId, final JSONObject jsonContent) {
        super(schemaId, producerId);
        mJsonContent = jsonContent;
    }

    @Override
    public JSONObject getJsonContent() {
        return mJsonContent;
    }
}
