package com.amazon.testdrive.sdk.internal.exceptions;

/** A value that a caller handed to the SDK is missing or unusable. */
public class ValidationException extends Exception {
    public ValidationException(String message) {
        super(message);
    }
}
