package com.amazon.mShop.location;

/**
 * Failure of a location settings check.
 */
public class LocationSettingsException extends LocationException {

    public LocationSettingsException(String errorMessage, Throwable cause, LocationErrorCode errorCode) {
        super(errorMessage, cause, errorCode);
    }
}
