package com.amazon.assertion;

/**
 * Thrown when an argument fails one of the checks of {@link Assert}.
 */
public class AssertionException extends RuntimeException {

    public AssertionException(final String message) {
        super(message);
    }
}
