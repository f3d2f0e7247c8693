package com.amazon.mas.client.iap.command;

/**
 * An in-app purchasing command that could not be read or carried out; the message says why.
 */
public class IapCommandException extends Exception {
    private static final long serialVersionUID = 1L;

    public IapCommandException(final String message) {
        super(message);
    }
}
