package com.amazon.mas.client.deviceservice;

/**
 * A call to the app store's device service failed.
 */
public class MasDsException extends Exception {
    private static final long serialVersionUID = 1L;

    public MasDsException(final String message) {
        super(message);
    }

    public MasDsException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
