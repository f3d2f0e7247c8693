package com.amazon.mls.config.exceptions;

/**
 * The event cannot be logged and is skipped.
 */
public class SkipException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public SkipException(String message) {
        super(message);
    }

    public SkipException(String message, Throwable cause) {
        super(message, cause);
    }
}
