package com.amazon.platform.navigation.api.state.exceptions;

/**
 * Thrown when a removal would leave the navigation state without a current location.
 */
public class IllegalNavigationStateRemovalException extends RuntimeException {

    public IllegalNavigationStateRemovalException() {
        super();
    }

    public IllegalNavigationStateRemovalException(final String message) {
        super(message);
    }
}
