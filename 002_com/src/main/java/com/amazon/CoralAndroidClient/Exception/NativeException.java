package com.amazon.CoralAndroidClient.Exception;

/**
 * A call failed on the device: no connection, or an answer that could not be read.
 */
public class NativeException extends ClientException {

    private static final long serialVersionUID = 1L;

    public NativeException(String message) {
        super(message);
    }

    public NativeException(Throwable cause) {
        super(cause);
    }
}
