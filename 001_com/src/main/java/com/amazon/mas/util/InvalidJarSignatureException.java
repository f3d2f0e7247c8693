package com.amazon.mas.util;

/**
 * Thrown when an APK's entries don't match their signatures.
 */
public class InvalidJarSignatureException extends Exception {

    public InvalidJarSignatureException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
