package com.amazon.mShop.metrics.nexus.api;

import com.amazon.mShop.metrics.nexus.messages.NexusMessageType;

import org.apache.avro.specific.SpecificRecord;

import java.util.List;
import java.util.Map;

/**
 * Sends the app's messages to the analytics service.
 */
public interface NexusClient {

    boolean isLoggingEnabled();

    /**
     * Sends a message of the kind, each field with its values.
     */
    void logMetric(NexusMessageType messageType, Map<String, List<String>> data);

    /**
     * Sends a record for the producer.
     */
    void log(SpecificRecord record, String producerId);
}
