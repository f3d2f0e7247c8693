/*
 * Clients are handed out asynchronously. Each create call names a team and delivers either the new
 * client to its success listener or a LocationException to its failure listener, instead of
 * returning a value. The request context and the settings builder are returned directly.
 */
package com.amazon.mShop.location;

import android.content.Context;

import javax.annotation.Nonnull;

/**
 * ShopKit service that hands out the location, geocoder and settings clients, each for a team.
 */
public interface LocationService {
    void createLocationClient(Context context, String teamId,
                              @Nonnull OnSuccessListener<LocationClient> successListener,
                              @Nonnull OnFailureListener<LocationException> failureListener);

    void createGeocoderClient(@Nonnull Context context, @Nonnull String teamId,
                              @Nonnull OnSuccessListener<GeocoderClient> successListener,
                              @Nonnull OnFailureListener<LocationException> failureListener);

    /**
     * These listeners are raw types, so this interface does not fix the type of settings client or
     * failure they receive.
     */
    void createSettingsClient(@Nonnull Context context, @Nonnull String teamId,
                              @Nonnull OnSuccessListener successListener,
                              @Nonnull OnFailureListener failureListener);

    LocationRequestContext getLocationRequestContext();

    LocationSettingsRequestContext.Builder getLocationSettingsRequestBuilder();
}
