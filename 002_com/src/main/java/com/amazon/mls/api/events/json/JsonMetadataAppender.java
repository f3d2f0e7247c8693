/*
 * Stamps a JSON event in place with root identification fields and a nested context object, and
 * never overwrites a value the event already holds. appendMetadata takes the event's JSON object,
 * fills in the message id, schema id, producer id and timestamp where they are absent, and then
 * merges the snapshot's metadata into "appContext". Root fields are written before the context
 * merge, so if the merge fails they stay on the object. Any JSONException from either step is
 * logged at error level and rethrown as SkipException, which carries the event's schema and
 * producer ids.
 */
package com.amazon.mls.api.events.json;

import com.amazon.mls.api.events.strategies.EventMetadataAppender;
import com.amazon.mls.config.exceptions.SkipException;
import com.amazon.mls.core.logcat.LogLevel;
import com.amazon.mls.core.logcat.LogcatProxy;
import com.amazon.mls.config.metadata.CommonMetadataKeys;
import com.amazon.mls.config.metadata.EventMetadataSnapshot;
import com.amazon.mls.config.metadata.TimestampHelper;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * EventMetadataAppender that appends CSA context to a json event.
 */
public class JsonMetadataAppender implements EventMetadataAppender {
    private final BaseJsonEvent jsonEvent;

    public JsonMetadataAppender(final BaseJsonEvent jsonEvent) {
        this.jsonEvent = jsonEvent;
    }

    /**
     * Appends CSA context to the provided JSON Event.
     *
     * @param eventMetadataSnapshot CSA metadata to be appended.
     */
    @Override
    public void appendMetadata(final EventMetadataSnapshot eventMetadataSnapshot) {
        // Both helpers below write into the object returned here.
        final JSONObject jsonObject = jsonEvent.getJsonContent();

        try {
            addRootFields(jsonObject);
            addEventMetadata(jsonObject, eventMetadataSnapshot);
        } catch (final JSONException exception) {
            final String exceptionMessage = String.format(Locale.US,
                    "Failed to append csa metadata to event with schemaId=%s and producerId=%s.",
                    jsonEvent.getSchemaId(), jsonEvent.getProducerId());
            LogcatProxy.log(LogLevel.ERROR, exceptionMessage);
            // The original JSONException is kept as the cause, so the caller can see which step
            // failed.
            throw new SkipException(exceptionMessage, exception);
        }
    }

    private void addRootFields(final JSONObject jsonObject) throws JSONException {
        // Each key is written only if it is missing, so values set by the caller win. A generated
        // message id is a random UUID string.
        if (!jsonObject.has(CommonMetadataKeys.MessageId.getKeyValue())) {
            jsonObject.put(CommonMetadataKeys.MessageId.getKeyValue(), UUID.randomUUID().toString());
        }

        if (!jsonObject.has(CommonMetadataKeys.SchemaId.getKeyValue())) {
            jsonObject.put(CommonMetadataKeys.SchemaId.getKeyValue(), jsonEvent.getSchemaId());
        }

        if (!jsonObject.has(CommonMetadataKeys.ProducerId.getKeyValue())) {
            jsonObject.put(CommonMetadataKeys.ProducerId.getKeyValue(), jsonEvent.getProducerId());
        }

        if (!jsonObject.has(CommonMetadataKeys.Timestamp.getKeyValue())) {
            jsonObject.put(CommonMetadataKeys.Timestamp.getKeyValue(), TimestampHelper.getCurrentUtcTime());
        }
    }

    private void addEventMetadata(final JSONObject baseJsonObject,
                                  final EventMetadataSnapshot eventMetadataSnapshot) throws JSONException {
        // Note: this does not recurse through sub-objects
        if (eventMetadataSnapshot == null) {
            // A null snapshot leaves the event with root fields only.
            return;
        }
        // An empty metadata map adds no "appContext" key at all.
        if (!eventMetadataSnapshot.getMetadata().isEmpty()) {
            final Map<String, String> metadataFieldsMap = eventMetadataSnapshot.getMetadata();
            JSONObject appContextObject;
            if (baseJsonObject.has("appContext")) {
                // If "appContext" exists but is not a JSON object, getJSONObject throws
                // JSONException, which ends in SkipException.
                appContextObject = baseJsonObject.getJSONObject("appContext");
            } else {
                appContextObject = new JSONObject();
            }

            for (final Map.Entry<String, String> entry : metadataFieldsMap.entrySet()) {
                final String key = entry.getKey();
                // Keys already in appContext are kept, and putOpt skips null values. For example,
                // appContext {"a":"1"} merged with metadata {a=2, b=3} becomes {"a":"1","b":"3"}.
                if (!appContextObject.has(key)) {
                    appContextObject.putOpt(key, entry.getValue());
                }
            }
            // This put is what attaches a newly created object. For an existing one it rewrites
            // the same reference.
            baseJsonObject.put("appContext", appContextObject);
        }
    }
}
