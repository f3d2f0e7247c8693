/*
 * Hands out location, geocoder and settings clients and the request objects they use. Each create
 * method reports through a success or failure callback instead of returning a value. The location
 * client needs Google Play services and location permission, the settings client needs only Google
 * Play services, and the geocoder client fails only when its creation throws NullPointerException.
 * The shared metrics logger is passed into every client created here.
 */
package com.amazon.mShop.location.impl;

import android.content.Context;

import com.amazon.mShop.location.GeocoderClient;
import com.amazon.mShop.location.LocationClient;
import com.amazon.mShop.location.LocationErrorCode;
import com.amazon.mShop.location.LocationException;
import com.amazon.mShop.location.LocationMetricsLogger;
import com.amazon.mShop.location.LocationRequestContext;
import com.amazon.mShop.location.LocationService;
import com.amazon.mShop.location.LocationSettingsRequestContext;
import com.amazon.mShop.location.LocationUtil;
import com.amazon.mShop.location.OnFailureListener;
import com.amazon.mShop.location.OnSuccessListener;
import com.amazon.mShop.location.shopkit.LocationShopKitModule;

import javax.annotation.Nonnull;
import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * This class implements LocationService;  It initializes the location client;
 * And returns location request with location request settings
 * setting.
 */
@Singleton
public class LocationServiceImpl implements LocationService{

    private static final String TAG = LocationServiceImpl.class.getSimpleName();

    /**
     * Passed to every client this service creates, and used here to record a missing Google Play
     * services install.
     */
    LocationMetricsLogger locationMetricsLogger;

    private static final String ERROR_MSG_GPS_NOT_FOUND = "Google Play Service not found";

    private static final String ERROR_MSG_GET_GEOCODER_CLIENT = "GeoCoderCreation Failed";

    private static final String ERROR_MSG_NO_LOCATION_PERMISSION = "Location permission not granted";

    @Inject
    public LocationServiceImpl(LocationMetricsLogger locationMetricsLogger) {
        // Injection runs before the assignment below, so this field ends up holding the
        // constructor argument.
        LocationShopKitModule.getSubComponent().inject(this);
        this.locationMetricsLogger = locationMetricsLogger;
    }

    @Override
    public void createLocationClient(Context context, String teamId,
                                     @Nonnull OnSuccessListener<LocationClient> successListener,
                                     @Nonnull OnFailureListener<LocationException> failureListener) {
        // Play services is checked before permissions, so a device lacking both reports
        // GOOGLE_PLAY_SDK_NOT_INSTALLED; only this branch logs a metric.
        if (!LocationUtil.hasGooglePlayServices(context.getApplicationContext())) {
            locationMetricsLogger.logGPSMissing(teamId);
            failureListener.onFailure(new LocationException(ERROR_MSG_GPS_NOT_FOUND, new Throwable(ERROR_MSG_GPS_NOT_FOUND), LocationErrorCode.GOOGLE_PLAY_SDK_NOT_INSTALLED));
            return;
        } else if (!LocationUtil.hasLocationPermissions(context.getApplicationContext(), teamId)) {
            failureListener.onFailure(new LocationException(ERROR_MSG_NO_LOCATION_PERMISSION, new Throwable(ERROR_MSG_NO_LOCATION_PERMISSION), LocationErrorCode.LOCATION_PERMISSION_MISSING));
            return;
        }
        // The application context is passed on, so the new client does not keep the caller's
        // context, such as an Activity, reachable.
        successListener.onSuccess(LocationClientImpl.createLocationClient(context.getApplicationContext(), locationMetricsLogger, teamId));
    }

    @Override
    public void createGeocoderClient(@Nonnull Context context, @Nonnull String teamId,
                                     @Nonnull OnSuccessListener<GeocoderClient> successListener,
                                     @Nonnull OnFailureListener<LocationException> failureListener){
        GeocoderClient geocoderClient;
        // Only NullPointerException becomes a GEOCODER_CLIENT_CREATE_FAILED callback, with no
        // cause attached; any other exception propagates to the caller.
        try {
            geocoderClient = GeocoderClientImpl.createGeocoderClientImpl(context.getApplicationContext(), locationMetricsLogger, teamId);
            successListener.onSuccess(geocoderClient);
        } catch (NullPointerException e) {
            failureListener.onFailure(new LocationException(ERROR_MSG_GET_GEOCODER_CLIENT, null, LocationErrorCode.GEOCODER_CLIENT_CREATE_FAILED));
        }
    }

    @Override
    public void createSettingsClient(@Nonnull Context context, @Nonnull String teamId,
                                  @Nonnull OnSuccessListener successListener,
                                  @Nonnull OnFailureListener failureListener){
        // This method checks only for Google Play services, not for location permission.
        if (!LocationUtil.hasGooglePlayServices(context.getApplicationContext())) {
            locationMetricsLogger.logGPSMissing(teamId);
            failureListener.onFailure(new LocationException(ERROR_MSG_GPS_NOT_FOUND, new Throwable(ERROR_MSG_GPS_NOT_FOUND), LocationErrorCode.GOOGLE_PLAY_SDK_NOT_INSTALLED));
            return;
        }
        successListener.onSuccess(LocationSettingsClientImpl.createLocationSettingsClient(context.getApplicationContext(), locationMetricsLogger, teamId));
    }

    @Override
    public LocationRequestContext getLocationRequestContext() {
        // Returns a new, independent request on each call, starting from the library defaults.
        return new LocationRequestImpl();
    }

    @Override
    public LocationSettingsRequestContext.Builder getLocationSettingsRequestBuilder(){
        // Returns a fresh builder on each call, with needBle false and no location requests.
        return new LocationSettingsRequestImpl.Builder();
    }
}
