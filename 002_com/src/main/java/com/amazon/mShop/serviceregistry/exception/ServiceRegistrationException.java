package com.amazon.mShop.serviceregistry.exception;

/**
 * Thrown when a service registration fails.
 */
public class ServiceRegistrationException extends RuntimeException {

    /**
     * Constructs a ServiceRegistrationException.
     *
     * @param serviceTypeName class name of service
     */
    public ServiceRegistrationException(final String serviceTypeName) {
        // The service type name becomes the exception message.
        super(serviceTypeName);
    }

    /**
     * Constructs a ServiceRegistrationException with a client-defined message.
     *
     * @param message the client-defined message
     */
    public ServiceRegistrationException(final String message, final Throwable cause) {
        // Keeps the underlying failure as the cause.
        super(message, cause);
    }
}
