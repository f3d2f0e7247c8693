package com.amazon.mobile.mash.jungo;

/**
 * Thrown when a message handler cannot serve a message, for example for a name it does not know.
 */
public class MessageHandlerException extends RuntimeException {

    public MessageHandlerException(String message, Throwable cause) {
        super(message, cause);
    }
}
