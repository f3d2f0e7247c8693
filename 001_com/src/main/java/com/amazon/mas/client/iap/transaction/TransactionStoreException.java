package com.amazon.mas.client.iap.transaction;

/**
 * The transaction events could not be read or written.
 */
public class TransactionStoreException extends Exception {

    private static final long serialVersionUID = 1L;

    public TransactionStoreException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
