/*
 * Wraps two Play services calls, a last-location read and a one-fix location request. Each outcome
 * becomes a metric plus a Location or LocationException, posted to the main thread through
 * postSuccess or postFailure. The listener fields are single slots read when the posted runnable
 * runs, so listeners added after the call in a chain still receive the outcome. A
 * SecurityException thrown by either call is reported with LOCATION_PERMISSION_MISSING and logs no
 * metric.
 */
package com.amazon.mShop.location.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.amazon.mShop.location.LocationClient;
import com.amazon.mShop.location.LocationErrorCode;
import com.amazon.mShop.location.LocationException;
import com.amazon.mShop.location.LocationMetricsLogger;
import com.amazon.mShop.location.LocationRequestContext;
import com.amazon.mShop.location.LocationUtil;
import com.amazon.mShop.location.OnFailureListener;
import com.amazon.mShop.location.OnSuccessListener;
import com.amazon.mShop.location.shopkit.LocationShopKitModule;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import javax.annotation.Nonnull;

/**
 * This client implements LocationClient over Play services' fused location provider. Outcomes are
 * posted to the main thread, to the listeners held when they arrive.
 */
public class LocationClientImpl implements LocationClient {

    private static final String ERROR_MSG_LAST_KNOWN_LOCATION = "Failed to get last known location";

    private static final String ERROR_MSG_LAST_KNOWN_LOCATION_NULL = "No last known location";

    private static final String ERROR_MSG_REQUEST_LOCATION = "Failed to request location";

    private final LocationMetricsLogger locationMetricsLogger;

    /**
     * Obtained from the given context once per client; both calls go through it.
     */
    private final FusedLocationProviderClient fusedLocationProviderClient;

    private final String teamID;

    /**
     * Replaced by each addOnSuccessListener call. With none set, a result is still posted, then
     * dropped.
     */
    private OnSuccessListener<Location> successListener;

    private OnFailureListener<LocationException> failureListener;

    LocationClientImpl(Context context, LocationMetricsLogger locationMetricsLogger, String teamId) {
        LocationShopKitModule.getSubComponent().inject(this);
        this.teamID = teamId;
        this.locationMetricsLogger = locationMetricsLogger;
        this.fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
        // Counted once per client created, whether or not any call is ever made.
        this.locationMetricsLogger.logLocationClientRequested(teamId);
    }

    static LocationClientImpl createLocationClient(Context context, LocationMetricsLogger locationMetricsLogger, String teamId) {
        return new LocationClientImpl(context, locationMetricsLogger, teamId);
    }

    /**
     * A fix that the provider does not have fails with GET_LAST_KNOWN_LOCATION_FAILED_WITH_NULL.
     */
    @SuppressLint("MissingPermission")
    @Override
    public LocationClient getLastKnownLocation() {
        try {
            // Task listeners registered without an executor run on the main thread. The outcome is
            // then posted again, so it is delivered on a later turn of the main loop.
            fusedLocationProviderClient.getLastLocation()
                    .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location == null) {
                                locationMetricsLogger.logGetLastKnownLocationFailure(teamID);
                                postFailure(new LocationException(ERROR_MSG_LAST_KNOWN_LOCATION_NULL, null,
                                        LocationErrorCode.GET_LAST_KNOWN_LOCATION_FAILED_WITH_NULL));
                            } else {
                                locationMetricsLogger.logGetLastKnownLocationSuccess(teamID);
                                postSuccess(location);
                            }
                        }
                    })
                    .addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                        @Override
                        public void onFailure(@Nonnull Exception e) {
                            locationMetricsLogger.logGetLastKnownLocationFailure(teamID);
                            postFailure(new LocationException(ERROR_MSG_LAST_KNOWN_LOCATION, e,
                                    LocationErrorCode.GET_LAST_KNOWN_LOCATION_FAILED));
                        }
                    });
        } catch (SecurityException e) {
            // A missing permission that surfaces as a thrown exception gets its own error code and
            // no metric.
            postFailure(new LocationException(ERROR_MSG_LAST_KNOWN_LOCATION, e, LocationErrorCode.LOCATION_PERMISSION_MISSING));
        }
        return this;
    }

    /**
     * Asks for one fix with the request's settings; the updates stop after the first result.
     */
    @SuppressLint("MissingPermission")
    @Override
    public LocationClient requestLocation(LocationRequestContext locationRequestContext) {
        // Only LocationRequestImpl is accepted; any other LocationRequestContext implementation
        // throws ClassCastException here.
        LocationRequestImpl locationRequest = (LocationRequestImpl) locationRequestContext;
        // This changes the caller's request object, so the limit of one update stays on it if it
        // is reused.
        locationRequest.setNumUpdates(1);
        try {
            fusedLocationProviderClient.requestLocationUpdates(locationRequest.getLocationRequest(), new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    // Removes this callback at the first result, whatever that result holds, so
                    // the request ends here in either branch.
                    fusedLocationProviderClient.removeLocationUpdates(this);
                    // getLastLocation gives the newest fix in the result. A null result and a
                    // result without fixes both lead to the failure branch.
                    Location location = locationResult == null ? null : locationResult.getLastLocation();
                    if (location == null) {
                        locationMetricsLogger.logRequestLocationFailure(teamID);
                        postFailure(new LocationException(ERROR_MSG_REQUEST_LOCATION, null,
                                LocationErrorCode.REQUEST_LOCATION_FAILED));
                    } else {
                        locationMetricsLogger.logRequestLocationSuccess(teamID);
                        postSuccess(location);
                    }
                }
            }, Looper.getMainLooper())
                    .addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                        @Override
                        public void onFailure(@Nonnull Exception e) {
                            // Reached when registering the request fails; results arrive only
                            // through the callback above.
                            locationMetricsLogger.logRequestLocationFailure(teamID);
                            postFailure(new LocationException(ERROR_MSG_REQUEST_LOCATION, e,
                                    LocationErrorCode.REQUEST_LOCATION_FAILED));
                        }
                    });
        } catch (SecurityException e) {
            postFailure(new LocationException(ERROR_MSG_REQUEST_LOCATION, e, LocationErrorCode.LOCATION_PERMISSION_MISSING));
        }
        return this;
    }

    @Override
    public LocationClient addOnSuccessListener(@Nonnull OnSuccessListener<Location> successListener) {
        this.successListener = successListener;
        return this;
    }

    @Override
    public LocationClient addOnFailureListener(@Nonnull OnFailureListener<LocationException> failureListener) {
        this.failureListener = failureListener;
        return this;
    }

    /**
     * The post happens even when already on the main thread, so a listener set right after the
     * call still gets the result. The listener is read when the post runs.
     */
    private void postSuccess(final Location location) {
        LocationUtil.getHandlerWithMainThreadLooper().post(new Runnable() {
            @Override
            public void run() {
                if (successListener != null) {
                    successListener.onSuccess(location);
                }
            }
        });
    }

    /**
     * Posts failures the same way postSuccess posts results.
     */
    private void postFailure(final LocationException exception) {
        LocationUtil.getHandlerWithMainThreadLooper().post(new Runnable() {
            @Override
            public void run() {
                if (failureListener != null) {
                    failureListener.onFailure(exception);
                }
            }
        });
    }
}
