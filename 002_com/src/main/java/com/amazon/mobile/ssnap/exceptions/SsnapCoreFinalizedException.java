package com.amazon.mobile.ssnap.exceptions;

/**
 * Handed to a core's listeners when the core is destroyed because it was garbage collected.
 */
public class SsnapCoreFinalizedException extends RuntimeException {

    public SsnapCoreFinalizedException(String message) {
        super(message);
    }
}
