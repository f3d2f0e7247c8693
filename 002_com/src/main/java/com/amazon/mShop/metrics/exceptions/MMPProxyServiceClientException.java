package com.amazon.mShop.metrics.exceptions;

/**
 * Raised when the app start event cannot be published to the MMP proxy service: the gateway key
 * library did not load, or the event could not be turned into the request body. Unchecked, since
 * the key helper throws it from a method that declares nothing.
 */
public class MMPProxyServiceClientException extends RuntimeException {

    /**
     * @param cause the failure behind it; AppStartListener names its class in the failure metric
     */
    public MMPProxyServiceClientException(final Throwable cause) {
        super(cause);
    }
}
