package com.amazon.mShop.location;

import android.location.Address;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Turns addresses into coordinates and back. Each lookup's outcome goes to the listeners added to
 * the client.
 */
public interface GeocoderClient {
    GeocoderClient getFromLocationName(String locationName, int maxResults);

    GeocoderClient getFromLocation(double latitude, double longitude, int maxResults);

    GeocoderClient addOnSuccessListener(@Nonnull OnSuccessListener<List<Address>> successListener);

    GeocoderClient addOnFailureListener(@Nonnull OnFailureListener<LocationException> failureListener);
}
