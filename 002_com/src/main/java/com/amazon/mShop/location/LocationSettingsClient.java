package com.amazon.mShop.location;

import javax.annotation.Nonnull;

/**
 * Checks whether the device's location settings satisfy a request. The outcome goes to the
 * listeners added last.
 */
public interface LocationSettingsClient {
    void checkLocationSettings(LocationSettingsRequestContext locationSettingsRequest);

    LocationSettingsClient addOnSuccessListener(@Nonnull OnSuccessListener<LocationSettingsResponseContext> successListener);

    LocationSettingsClient addOnFailureListener(@Nonnull OnFailureListener<LocationSettingsException> failureListener);
}
