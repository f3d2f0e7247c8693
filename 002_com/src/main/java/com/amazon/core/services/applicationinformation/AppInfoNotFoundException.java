package com.amazon.core.services.applicationinformation;

/**
 * Thrown when information about the app can't be read.
 */
public class AppInfoNotFoundException extends RuntimeException {

    public AppInfoNotFoundException(String message) {
        super(message);
    }

    public AppInfoNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
