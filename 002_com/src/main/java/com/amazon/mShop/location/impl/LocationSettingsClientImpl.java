/*
 * Runs a Google Play services location-settings check and delivers the outcome on the main thread
 * to one success listener and one failure listener. The constructor gets a SettingsClient and
 * prepares two LocationEventHandler listeners that hold this object as their
 * LocationEventListener. checkLocationSettings attaches them to the library task, and results come
 * back through postSuccess or postFailure. Those methods post work to the main looper, which logs
 * a metric, wraps the result in the app's own types and calls the stored listener. The listener
 * fields are read only when that posted work runs.
 */
package com.amazon.mShop.location.impl;

import android.content.Context;

import com.amazon.mShop.location.LocationErrorCode;
import com.amazon.mShop.location.LocationException;
import com.amazon.mShop.location.LocationMetricsLogger;
import com.amazon.mShop.location.LocationSettingsClient;
import com.amazon.mShop.location.LocationSettingsException;
import com.amazon.mShop.location.LocationSettingsRequestContext;
import com.amazon.mShop.location.LocationSettingsResponseContext;
import com.amazon.mShop.location.LocationTask;
import com.amazon.mShop.location.LocationUtil;
import com.amazon.mShop.location.OnFailureListener;
import com.amazon.mShop.location.OnSuccessListener;
import com.amazon.mShop.location.shopkit.LocationShopKitModule;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * This client implements LocationSettingsClient, LocationSettingsClientImpl wraps the
 * SettingsClient and exposes aggregate methods from SettingsClient.
 */

public class LocationSettingsClientImpl implements LocationSettingsClient,
        LocationEventHandler.LocationEventListener<LocationTask, LocationException> {

    /**
     * Passed to the completion listener as the name of this task.
     */
    private static final String CHECK_LOCATION_SETTINGS_TASK = "checkLocationSettingsTask";

    private static final String ERROR_MSG_GET_LOCATION_WITH_EXCEPTION = "Failed check location settings";

    private LocationMetricsLogger locationMetricsLogger;

    /**
     * A single slot: addOnSuccessListener replaces any earlier listener instead of adding another.
     * It stays null until set.
     */
    private OnSuccessListener<LocationSettingsResponseContext> successListener;

    private OnFailureListener<LocationSettingsException> failureListener;

    private SettingsClient settingsClient;

    private LocationEventHandler.LocationOnCompleteListener checkLocationSettingsCompleteListener;

    private LocationEventHandler.LocationOnFailureListener checkLocationSettignsFailureListener;

    private Context context;

    private String teamID;

    /**
     * Logs the client request as soon as the client is built, then creates the listeners so that
     * checkLocationSettings can attach them at once.
     */
    LocationSettingsClientImpl(Context context, LocationMetricsLogger locationMetricsLogger, String teamId) {

        LocationShopKitModule.getSubComponent().inject(this);
        this.context = context;
        this.teamID = teamId;
        settingsClient = LocationServices.getSettingsClient(context);
        this.locationMetricsLogger = locationMetricsLogger;
        this.locationMetricsLogger.logLocationSettingsClientRequested(teamId);
        setUpListeners();
    }

    private void setUpListeners() {

        checkLocationSettingsCompleteListener = new LocationEventHandler.LocationOnCompleteListener(
                this, CHECK_LOCATION_SETTINGS_TASK);
        // One LocationException instance is built here and handed to the failure listener, and it
        // stays the same for every check this client runs.
        checkLocationSettignsFailureListener = new LocationEventHandler.LocationOnFailureListener(
                this, new LocationException(ERROR_MSG_GET_LOCATION_WITH_EXCEPTION, null,
                LocationErrorCode.CHECK_LOCATION_SETTINGS_EXCEPTION));
    }

    /**
     * Builds a new client on every call; LocationServiceImpl calls this only after confirming
     * Google Play services.
     */
    @Nullable
    static LocationSettingsClientImpl createLocationSettingsClient(Context context, LocationMetricsLogger locationMetricsLogger, String teamId) {

        return new LocationSettingsClientImpl(context, locationMetricsLogger, teamId);
    }

    @Override
    public void checkLocationSettings(LocationSettingsRequestContext locationSettingsRequest) {

        // The request must be a LocationSettingsRequestImpl, as built by its Builder, or the cast
        // throws ClassCastException. The same two listener objects are attached to every check.
        settingsClient.checkLocationSettings(
                ((LocationSettingsRequestImpl)locationSettingsRequest).getGpsLocationSettingsRequest())
                .addOnCompleteListener(checkLocationSettingsCompleteListener)
                .addOnFailureListener(checkLocationSettignsFailureListener);
    }

    @Override
    public boolean postFailure(final LocationException exception) {

        // Returns whether the work was queued on the main looper's handler; the callback itself
        // runs on the main thread.
        return LocationUtil.getHandlerWithMainThreadLooper().post(new Runnable() {
            @Override
            public void run() {
                // The metric is recorded before the listener check, so failures are counted even
                // when no failure listener was set.
                locationMetricsLogger.logCheckLocationSettingsFailure(teamID);
                if (failureListener == null) {
                    return;
                }
                // Converts to the settings-specific exception, copying the message, cause and
                // error code unchanged.
                LocationSettingsException locationSettingsException =
                        new LocationSettingsException(exception.getErrorMessage(),exception.getCause(), exception.getErrorCode());
                failureListener.onFailure(locationSettingsException);
            }
        });
    }

    @Override
    public boolean postSuccess(@Nonnull final LocationTask locationTask) {

        return LocationUtil.getHandlerWithMainThreadLooper().post(new Runnable() {
            @Override
            public void run() {

                locationMetricsLogger.logCheckLocationSettingsSuccess(teamID);
                if (successListener == null) {
                    return;
                }
                // The result may be the library Task itself or its LocationSettingsResponse, and
                // both are unwrapped into a LocationSettingsResponseImpl. Any other type reaches
                // no listener, although success was already logged.
                Object locationTaskResult = locationTask.getLocationTaskResult();
                if(locationTaskResult instanceof Task) {
                    Task task = (Task) locationTaskResult;
                    LocationSettingsResponseImpl locationSettingsResponse = new LocationSettingsResponseImpl((LocationSettingsResponse) task.getResult());
                    successListener.onSuccess(locationSettingsResponse);
                } else if(locationTaskResult instanceof LocationSettingsResponse) {
                    LocationSettingsResponseImpl locationSettingsResponse = new LocationSettingsResponseImpl((LocationSettingsResponse) locationTaskResult);
                    successListener.onSuccess(locationSettingsResponse);
                }
            }
        });
    }

    @Override
    public LocationSettingsClient addOnSuccessListener(@Nonnull OnSuccessListener<LocationSettingsResponseContext> successListener) {

        this.successListener = successListener;
        return this;
    }

    @Override
    public LocationSettingsClient addOnFailureListener(@Nonnull OnFailureListener<LocationSettingsException> failureListener) {

        this.failureListener = failureListener;
        return this;
    }
}
