package com.amazon.mShop.location;

import android.location.Location;

import javax.annotation.Nonnull;

/**
 * Reads the device's location. Each call's outcome goes to the listeners added to the client.
 */
public interface LocationClient {
    LocationClient getLastKnownLocation();

    LocationClient requestLocation(LocationRequestContext locationRequestContext);

    LocationClient addOnSuccessListener(@Nonnull OnSuccessListener<Location> successListener);

    LocationClient addOnFailureListener(@Nonnull OnFailureListener<LocationException> failureListener);
}
