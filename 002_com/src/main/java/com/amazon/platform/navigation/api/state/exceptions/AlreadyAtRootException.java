package com.amazon.platform.navigation.api.state.exceptions;

/**
 * Thrown when a stack that holds only its root location is asked to pop.
 */
public class AlreadyAtRootException extends RuntimeException {

    public AlreadyAtRootException(final String message) {
        super(message);
    }
}
