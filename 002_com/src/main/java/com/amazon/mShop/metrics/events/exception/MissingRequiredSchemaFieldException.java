package com.amazon.mShop.metrics.events.exception;

/**
 * The schema of an event's record has no field of the given name.
 */
public class MissingRequiredSchemaFieldException extends InvalidSchemaException {

    public MissingRequiredSchemaFieldException(final String fieldName) {
        super("schema has no field \"" + fieldName + "\"");
    }
}
