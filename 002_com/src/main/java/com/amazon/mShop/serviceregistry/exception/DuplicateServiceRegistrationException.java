package com.amazon.mShop.serviceregistry.exception;

/**
 * A service already exists with the same service type.
 */
public class DuplicateServiceRegistrationException extends ServiceRegistrationException {

    /**
     * Constructs a DuplicateServiceRegistrationException.
     *
     * @param serviceTypeName class name of service
     */
    public DuplicateServiceRegistrationException(final String serviceTypeName) {
        // Subclass of ServiceRegistrationException, so catching that type also catches duplicates.
        // The message is the service type name.
        super(serviceTypeName);
    }
}
