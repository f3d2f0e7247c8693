package com.amazon.mShop.metrics.events.exception;

/**
 * An event's Avro record does not fit what every logged event must hold.
 */
public class InvalidAvroRecordException extends RuntimeException {

    public InvalidAvroRecordException(final String message) {
        super(message);
    }
}
