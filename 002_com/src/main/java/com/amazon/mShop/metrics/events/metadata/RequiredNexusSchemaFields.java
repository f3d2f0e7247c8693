package com.amazon.mShop.metrics.events.metadata;

/**
 * The top-level fields that the record of every logged event holds.
 */
public enum RequiredNexusSchemaFields {
    SchemaId("schemaId"),
    Timestamp("timestamp"),
    ProducerId("producerId"),
    MessageId("messageId");

    private final String mFieldName;

    RequiredNexusSchemaFields(final String fieldName) {
        mFieldName = fieldName;
    }

    public String getFieldName() {
        return mFieldName;
    }
}
