/*
 * Holds one logged event: a schema fixed at creation, string metadata and a JSON payload. Only
 * code in this package can create it, as LogManager.createEvent does, and LogManager.post reads it
 * through toJson.
 */
package com.amazon.platform.logging;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An event to log: its schema, metadata about who produced it, and its payload.
 */
public final class LogEvent {

    private final LogSchema mSchema;
    private final Map<String, String> mMetaData = new LinkedHashMap<String, String>();
    /**
     * Starts as an empty object, so an event that never gets setPayload still writes a payload.
     */
    private JSONObject mPayload = new JSONObject();

    LogEvent(LogSchema schema) {
        mSchema = schema;
    }

    public LogSchema getSchema() {
        return mSchema;
    }

    public String getMetaData(String key) {
        return mMetaData.get(key);
    }

    /**
     * Returns the held object itself, so later edits to it show up in a later toJson.
     */
    public JSONObject getPayload() {
        return mPayload;
    }

    public void putMetaData(String key, String value) {
        mMetaData.put(key, value);
    }

    public void setPayload(JSONObject payload) {
        mPayload = payload;
    }

    /**
     * @return the event as {"schema": urn, "metadata": {...}, "payload": {...}}
     */
    JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("schema", mSchema.getUrn())
                .put("metadata", new JSONObject(mMetaData))
                .put("payload", mPayload);
    }
}
