package com.amazon.mShop.metrics.events.exception;

/**
 * The schema of an event's record lacks a field every event needs, or gives it the wrong type.
 */
public class InvalidSchemaException extends InvalidAvroRecordException {

    public InvalidSchemaException(final String message) {
        super(message);
    }
}
