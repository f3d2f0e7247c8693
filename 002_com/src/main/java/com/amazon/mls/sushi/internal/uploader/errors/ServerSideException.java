package com.amazon.mls.sushi.internal.uploader.errors;

/**
 * Exception class used for errors that are due to the server side in Sushi.
 */
public class ServerSideException extends BaseSushiException {
    /**
     * Only a message is carried; there is no constructor that takes a cause.
     */
    public ServerSideException(String message) {
        super(message);
    }
}
