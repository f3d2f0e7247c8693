package com.amazon.mShop.location;

/**
 * Failure of a location service call, with its message and error code.
 */
public class LocationException extends Exception {

    private final String errorMessage;

    private final LocationErrorCode errorCode;

    public LocationException(String errorMessage, Throwable cause, LocationErrorCode errorCode) {
        super(errorMessage, cause);
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public LocationErrorCode getErrorCode() {
        return errorCode;
    }
}
