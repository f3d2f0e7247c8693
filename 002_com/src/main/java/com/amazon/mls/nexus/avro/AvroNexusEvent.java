/*
 * Adapts an Avro specific record to the Event interface: the constructor checks its arguments and
 * hands the record to a LazyJsonEventWithMetadata, which builds the JSON event on first use. The
 * validator, serializer and metadata appender all come from that lazily built JSON event, so a
 * conversion failure surfaces as a SkipException from those getters, not from construction. Schema
 * and producer ids are answered from fields without touching the record.
 */
package com.amazon.mls.nexus.avro;

import com.amazon.mls.api.events.Event;
import com.amazon.mls.api.events.strategies.EventMetadataAppender;
import com.amazon.mls.api.events.strategies.EventSerializer;
import com.amazon.mls.api.events.strategies.EventValidator;
import com.amazon.mls.config.ConfigurationApi;
import com.amazon.mls.config.exceptions.SkipException;
import com.amazon.mls.core.util.Strings;
import com.amazon.mls.nexus.avro.internal.LazyJsonEventWithMetadata;

import org.apache.avro.specific.SpecificRecord;

/**
 * Implements {@link com.amazon.mls.api.events.Event} for Avro specific records.
 * <p>
 * The record is converted lazily to a {@link com.amazon.mls.api.events.json.JsonEvent}
 * and all the calls are delegated to it.
 */
public class AvroNexusEvent implements Event {

    private final ConfigurationApi configurationApi;
    private final String schemaId;
    private final String producerId;
    private final LazyJsonEventWithMetadata lazyJsonEvent;

    /**
     * Takes the ConfigurationApi explicitly; only the two ids and the record are checked, not the
     * configuration.
     */
    AvroNexusEvent(final ConfigurationApi configurationApi, final String schemaId, final String producerId,
                   final SpecificRecord specificRecord) {
        // Both ids must be non-empty and the record non-null, otherwise the exception message
        // echoes all three received values.
        if (Strings.isNullOrEmpty(schemaId) || Strings.isNullOrEmpty(producerId) || specificRecord == null) {
            throw new IllegalArgumentException(String.format(
                    "Can't create AvroNexusEvent with null or empty parameters. Received: schemaId= %s, producerId=%s " +
                            "and record=%s",
                    schemaId, producerId, specificRecord));
        }
        this.configurationApi = configurationApi;
        this.schemaId = schemaId;
        this.producerId = producerId;
        // The metadata snapshot is taken now, inside the holder's constructor, while the JSON
        // conversion waits for the first getter call.
        lazyJsonEvent = new LazyJsonEventWithMetadata(configurationApi, schemaId, producerId, specificRecord);

    }

    /**
     * Public entry point that uses the shared ConfigurationApi singleton.
     */
    public AvroNexusEvent(final String schemaId, final String producerId, final SpecificRecord specificRecord) {
        this(ConfigurationApi.getInstance(), schemaId, producerId, specificRecord);
    }

    @Override
    public EventValidator getValidator() throws SkipException {
        // The first getter call converts the record, and later calls reuse the cached JsonEvent.
        return lazyJsonEvent.getEvent().getValidator();
    }

    @Override
    public EventSerializer getSerializer() throws SkipException {
        return lazyJsonEvent.getEvent().getSerializer();
    }

    @Override
    public EventMetadataAppender getMetadataAppender() throws SkipException {
        return lazyJsonEvent.getEvent().getMetadataAppender();
    }

    @Override
    public String getProducerId() {
        return producerId;
    }

    @Override
    public String getSchemaId() {
        return schemaId;
    }
}
