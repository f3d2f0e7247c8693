package com.amazon.mShop.metrics.events.exception;

/**
 * A field that every event must set holds no value.
 */
public class MissingValueException extends InvalidAvroRecordException {

    public MissingValueException(final String fieldName) {
        super("field \"" + fieldName + "\" has no value");
    }
}
