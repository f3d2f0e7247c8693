package com.amazon.identity.auth.device.api;

/**
 * Stand-in for the sign-in service's failure to read device data.
 */
public class DeviceDataStoreException extends Exception {

    public DeviceDataStoreException(final String message) {
        super(message);
    }
}
