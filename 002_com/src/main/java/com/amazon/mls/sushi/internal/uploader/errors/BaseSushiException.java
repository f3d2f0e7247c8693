package com.amazon.mls.sushi.internal.uploader.errors;

import com.amazon.mls.core.exceptions.BaseMlsException;

/**
 * Base class for any exception used by Sushi.
 */
public class BaseSushiException extends BaseMlsException {
    public BaseSushiException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying cause attached so it shows up in logged stack traces.
     */
    public BaseSushiException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
