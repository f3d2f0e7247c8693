package com.amazon.mShop.location;

/**
 * Reasons a location service call fails. Each carries the code that is handed on to callers
 * outside the app (see LocationServiceUtils.locationExceptionToJSON).
 */
public enum LocationErrorCode {
    GOOGLE_PLAY_SDK_NOT_INSTALLED(1),
    LOCATION_PERMISSION_MISSING(2),
    GEOCODER_CLIENT_CREATE_FAILED(3),
    GEOCODER_NOT_PRESENT(4),
    GEOCODER_FAILED(5),
    GET_LAST_KNOWN_LOCATION_FAILED(6),
    GET_LAST_KNOWN_LOCATION_FAILED_WITH_NULL(7),
    REQUEST_LOCATION_FAILED(8),
    CHECK_LOCATION_SETTINGS_EXCEPTION(9);

    private final int errorCode;

    LocationErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
