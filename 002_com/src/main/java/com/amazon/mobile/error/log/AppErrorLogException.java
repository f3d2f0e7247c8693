package com.amazon.mobile.error.log;

/**
 * Thrown when an {@link AppError} lacks a field it needs, or cannot be filled or logged.
 */
public class AppErrorLogException extends RuntimeException {

    public AppErrorLogException(String message) {
        super(message);
    }

    public AppErrorLogException(String message, Throwable cause) {
        super(message, cause);
    }
}
