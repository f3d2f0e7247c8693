package com.amazon.mas.client.deviceservice.response;

/**
 * An error that the app store's device service answered with, by its error type.
 */
public class DeviceServiceException extends Exception {
    private static final long serialVersionUID = 1L;

    private final String errorType;

    public DeviceServiceException(final String errorType, final String message) {
        super(message);
        this.errorType = errorType;
    }

    public String getErrorType() {
        return errorType;
    }
}
