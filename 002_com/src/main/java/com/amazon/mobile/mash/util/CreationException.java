package com.amazon.mobile.mash.util;

/**
 * Thrown when a class named in the app's configuration cannot be instantiated.
 */
public class CreationException extends Exception {
    public CreationException(String message) {
        super(message);
    }

    public CreationException(String message, Throwable cause) {
        super(message, cause);
    }
}
