package com.amazon.mas.client.http;

/**
 * An HTTP request of the app store client could not be made or answered.
 */
public class WebHttpException extends Exception {
    private static final long serialVersionUID = 1L;

    public WebHttpException(final Throwable cause) {
        super(cause);
    }
}
