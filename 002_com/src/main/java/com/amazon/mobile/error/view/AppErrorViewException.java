package com.amazon.mobile.error.view;

/**
 * Thrown when an error view cannot be configured or shown, or its action fails.
 */
public class AppErrorViewException extends RuntimeException {

    public AppErrorViewException(String message) {
        super(message);
    }

    public AppErrorViewException(String message, Throwable cause) {
        super(message, cause);
    }
}
