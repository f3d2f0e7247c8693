/*
 * Root checked exception of failed service calls; CoralException covers modelled service errors
 * and NativeException covers failures on the device.
 */
package com.amazon.CoralAndroidClient.Exception;

/**
 * A call to a service failed.
 */
public class ClientException extends Exception {

    private static final long serialVersionUID = 1L;

    public ClientException() {
        super();
    }

    public ClientException(String message) {
        super(message);
    }

    public ClientException(Throwable cause) {
        super(cause);
    }
}
