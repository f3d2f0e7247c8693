/*
 * Converts an Avro SpecificRecord into a JsonEvent on first request and caches it. At construction
 * it snapshots event metadata from the configuration, or uses an empty map if that fails. On the
 * first getEvent it fills null fields of the record's appContext sub-record from that snapshot,
 * encodes the whole record with Avro's JSON encoder and wraps the text in a JSONObject. Any
 * failure on that path is counted, logged and rethrown as SkipException, and because the cache
 * stays empty, the next call tries again.
 */
package com.amazon.mls.nexus.avro.internal;

import com.amazon.mls.api.events.json.JsonEvent;
import com.amazon.mls.config.ConfigurationApi;
import com.amazon.mls.config.exceptions.SkipException;
import com.amazon.mls.core.logcat.LogLevel;
import com.amazon.mls.core.logcat.LogcatProxy;
import com.amazon.mls.core.metrics.InternalMetrics;
import com.amazon.mls.core.util.Strings;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import org.apache.avro.Schema;
import org.apache.avro.io.Encoder;
import org.apache.avro.io.EncoderFactory;
import org.apache.avro.specific.SpecificData;
import org.apache.avro.specific.SpecificDatumWriter;
import org.apache.avro.specific.SpecificRecord;
import org.json.JSONObject;

/**
 * A convenience class that holds an instance of JsonEvent initialized lazily from an Avro SpecificRecord.
 * A map containing event metadata information is also maintained internally.
 */
public class LazyJsonEventWithMetadata {

    private final String schemaId;
    private final String producerId;
    private final SpecificRecord record;
    /**
     * Null until the first successful getEvent, and guarded by that method's lock.
     */
    private JsonEvent jsonEvent;
    private final Map<String, String> eventMetadata;

    public LazyJsonEventWithMetadata(ConfigurationApi configurationApi, String schemaId, String producerId,
                                     SpecificRecord record) {
        // Metadata is read once here, so values that appear in the configuration later are not
        // seen by this event.
        this.eventMetadata = getMetadata(configurationApi);
        this.schemaId = schemaId;
        this.producerId = producerId;
        this.record = record;
    }

    /**
     * Either the cached instance of {@link JsonEvent} or a newly constructed instance.
     * Thread safe.
     *
     * @return either the cached instance of jsonEvent or a newly constructed instance.
     * @throws SkipException if the JsonEvent couldn't be created.
     */
    public synchronized JsonEvent getEvent() {
        // A failed conversion leaves this null, so a later call repeats the whole conversion.
        if (jsonEvent == null) {
            try {
                // Mutates the caller's record in place before encoding, so the filled values also
                // appear in the JSON.
                addMissingAppContextFields(record);
                jsonEvent = new JsonEvent(schemaId, producerId, new JSONObject(avroToJson(record)));
            } catch (Exception e) {
                InternalMetrics.logCounter("avro_failed_avro_serialization_e");
                LogcatProxy.log(LogLevel.ERROR,
                        "Exception serializing SpecificRecord to JsonEvent. The event was lost!", e);
                throw new SkipException("Failed to serialize Avro to JSONObject.", e);
            }
        }
        return jsonEvent;
    }


    /**
     * Fills in missing appContext fields from {@link #eventMetadata}. If fields are already set but don't match
     * with {@link #eventMetadata} then they are NOT replaced by the values in {@link #eventMetadata}.
     *
     * @param record the avro record to add missing metadata fields.
     */
    private void addMissingAppContextFields(SpecificRecord record) {
        // A record whose schema has no appContext field is encoded unchanged.
        Schema.Field appContextSchemaField = record.getSchema().getField("appContext");
        if (appContextSchemaField != null) {
            Schema appContextSchema = appContextSchemaField.schema();
            // A nullable record is a UNION in Avro, not a RECORD, so it is also skipped here with
            // only a log line.
            if (!Schema.Type.RECORD.equals(appContextSchema.getType())) {
                LogcatProxy.log("field \"appContext\" in schema does not have the correct schema type, expected " +
                        "RECORD");
                return;
            }
            SpecificRecord appContextRecord = (SpecificRecord) record.get(appContextSchemaField.pos());
            if (appContextRecord == null) {
                // Builds a new appContext instance from its schema and stores it back in the
                // record so the loop below can fill it.
                appContextRecord =
                        (SpecificRecord) new SpecificData().newRecord(null, appContextSchema);
                record.put(appContextSchemaField.pos(), appContextRecord);
            }
            // Only fields that are still missing get a value.
            for (Schema.Field metadataField : appContextSchema.getFields()) {
                Object metadataFieldValue = appContextRecord.get(metadataField.pos());
                // Existing values are kept even when they differ from the metadata, and a
                // non-String value only triggers a warning.
                if (metadataFieldValue != null) {
                    checkFieldTypeWarning(metadataField.name(), metadataFieldValue);
                    continue;
                }
                //Metadata field missing, we need to create it before appending it
                checkFieldTypeError(metadataField.name(), metadataField.schema().getType());

                String value = eventMetadata.get(metadataField.name());
                // Keys absent from the metadata snapshot get an empty string instead of staying
                // null, so with the empty fallback map every missing field is filled this way.
                if (value == null) {
                    value = "";
                }
                appContextRecord.put(metadataField.pos(), value);
            }
        }
    }

    private String avroToJson(SpecificRecord record) throws IOException {
        EncoderFactory encoderFactory = new EncoderFactory();
        SpecificDatumWriter<SpecificRecord> recordWriter = new SpecificDatumWriter<SpecificRecord>();
        // 1024 is only the initial capacity, and the buffer grows as needed.
        ByteArrayOutputStream eventOutputStream = new ByteArrayOutputStream(1024);
        DataOutputStream out = new DataOutputStream(eventOutputStream);
        try {
            // The encoder and the writer both use the record's own schema, so the output follows
            // its field layout.
            Encoder encoder = encoderFactory.jsonEncoder(record.getSchema(), out);
            recordWriter.setSchema(record.getSchema());
            recordWriter.write(record, encoder);
            // The encoder buffers its output, so it must be flushed before the byte buffer is
            // read.
            encoder.flush();
            final String serializedEvent = eventOutputStream.toString("UTF-8");
            if (Strings.isNullOrEmpty(serializedEvent)) {
                throw new SkipException("Null or empty String resulted from Avro serialization to JSON.");
            }
            return serializedEvent;
        } finally {
            try {
                // A failure while closing is only logged, so it cannot replace the returned text
                // or an exception already in flight.
                out.close();
            } catch (IOException e) {
                LogcatProxy.log(LogLevel.ERROR, "IOException closing DataOutputStream when writing Avro to JSON", e);
            }
        }
    }

    private Map<String, String> getMetadata(ConfigurationApi configurationApi) {
        Map<String, String> metadata;
        try {
            // Any exception anywhere in this call chain, such as metadata not being ready, falls
            // back to an empty map.
            metadata = configurationApi.getEventMetadata().getMetadataSnapshot().getMetadata();
        } catch (Exception e) {
            metadata = Collections.emptyMap();
            LogcatProxy.log("Metadata is not ready yet for using with appContext. Using empty metadata instead.", e);
        }
        return metadata;
    }

    private void checkFieldTypeWarning(String fieldName, Object fieldValue) {
        if (!(fieldValue instanceof String)) {
            LogcatProxy.log(LogLevel.WARN,
                    String.format(Locale.US,
                            "appContext field %s is not of type String but has class %s",
                            fieldName,
                            fieldValue.getClass().getCanonicalName()));
        }
    }

    /**
     * Only called for fields that are still null, where a non-STRING type could not hold the
     * metadata string.
     */
    private void checkFieldTypeError(String fieldName, Schema.Type fieldType) {
        if (!Schema.Type.STRING.equals(fieldType)) {
            throw new SkipException(
                    String.format(Locale.US, "appContext field %s has %s type instead of String.", fieldName,
                            fieldType.getName()));
        }
    }
}
