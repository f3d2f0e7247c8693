/*
 * Unchecked exception for feature integration file failures, offering every usual RuntimeException
 * constructor combination of message and cause.
 */
package com.amazon.mobile.ssnap.exceptions;

public class SsnapFeatureIntegrationFileException extends RuntimeException {
    public SsnapFeatureIntegrationFileException() {
        super();
    }

    public SsnapFeatureIntegrationFileException(String detailMessage) {
        super(detailMessage);
    }

    public SsnapFeatureIntegrationFileException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * With only a cause, Throwable sets the message to the cause's toString.
     */
    public SsnapFeatureIntegrationFileException(Throwable throwable) {
        super(throwable);
    }
}
