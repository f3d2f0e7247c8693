package com.amazon.mas.client.iap.entitlement;

/**
 * An entitlement could not be stored.
 */
public class EntitlementException extends Exception {

    private static final long serialVersionUID = 1L;

    public EntitlementException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
