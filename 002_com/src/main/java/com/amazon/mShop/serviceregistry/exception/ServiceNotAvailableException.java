package com.amazon.mShop.serviceregistry.exception;

/**
 * Thrown when a service can not be obtained.
 */
public class ServiceNotAvailableException extends RuntimeException {

    public ServiceNotAvailableException(final String serviceTypeName) {
        // Unchecked, so callers of getPlatformService are not forced to catch it.
        super(serviceTypeName);
    }

}
