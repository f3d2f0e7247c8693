package com.amazon.CoralAndroidClient.Exception;

/**
 * The service answered a call with one of its modelled errors.
 */
public class CoralException extends ClientException {

    private static final long serialVersionUID = 1L;

    public CoralException() {
        super();
    }

    public CoralException(String message) {
        super(message);
    }
}
