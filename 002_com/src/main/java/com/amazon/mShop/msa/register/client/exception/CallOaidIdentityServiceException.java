/*
 * Unchecked exception thrown when an identity service call or its request signing fails,
 * optionally carrying the cause.
 */
package com.amazon.mshop.msa.register.client.exception;

public class CallOaidIdentityServiceException extends RuntimeException {
    public CallOaidIdentityServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public CallOaidIdentityServiceException(String message) {
        super(message);
    }
}
