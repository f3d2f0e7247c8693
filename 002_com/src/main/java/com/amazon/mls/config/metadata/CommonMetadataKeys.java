/*
 * Maps each root field to its JSON key through getKeyValue; each key is the constant's name with a
 * lower-case first letter.
 */
package com.amazon.mls.config.metadata;

/**
 * The root fields every logged event carries.
 */
public enum CommonMetadataKeys {
    MessageId("messageId"),
    SchemaId("schemaId"),
    ProducerId("producerId"),
    Timestamp("timestamp");

    private final String mKeyValue;

    CommonMetadataKeys(final String keyValue) {
        mKeyValue = keyValue;
    }

    public String getKeyValue() {
        return mKeyValue;
    }
}
