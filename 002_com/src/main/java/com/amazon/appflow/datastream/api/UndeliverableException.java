package com.amazon.appflow.datastream.api;

/**
 * An operation that could not be handed to a resource provider, or whose request could not be made.
 */
public class UndeliverableException extends Exception {

    public UndeliverableException(String message) {
        super(message);
    }

    public UndeliverableException(Throwable cause) {
        super(cause);
    }

    public UndeliverableException(String message, Throwable cause) {
        super(message, cause);
    }
}
