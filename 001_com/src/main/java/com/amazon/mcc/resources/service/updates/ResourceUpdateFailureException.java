package com.amazon.mcc.resources.service.updates;

/**
 * An update of the resources that could not be made.
 */
public class ResourceUpdateFailureException extends Exception {

    public ResourceUpdateFailureException(final String message) {
        super(message);
    }

    public ResourceUpdateFailureException(final Throwable cause) {
        super(cause);
    }

    public ResourceUpdateFailureException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
