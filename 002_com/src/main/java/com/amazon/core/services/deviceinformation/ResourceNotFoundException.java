package com.amazon.core.services.deviceinformation;

/**
 * Thrown when a system service that device information needs is not available.
 */
public class ResourceNotFoundException extends RuntimeException {

    public ResourceNotFoundException(String message) {
        super(message);
    }
}
