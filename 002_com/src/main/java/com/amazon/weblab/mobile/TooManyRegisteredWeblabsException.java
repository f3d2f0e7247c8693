package com.amazon.weblab.mobile;

/**
 * Thrown when a client's attributes already hold as many weblabs as a client may register.
 */
public class TooManyRegisteredWeblabsException extends RuntimeException {

    public TooManyRegisteredWeblabsException(String message) {
        super(message);
    }
}
