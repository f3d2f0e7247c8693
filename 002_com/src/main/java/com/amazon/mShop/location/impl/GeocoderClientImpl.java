/*
 * Both lookup methods wrap their Geocoder call in a Lookup and pass it to lookUp. lookUp checks
 * that a geocoder exists, runs the call on a shared worker thread, logs a success or failure
 * metric, and posts the outcome to the main thread. Each listener field is a single slot that is
 * read only when the posted runnable runs. So a listener added right after a lookup call, as in a
 * chained call, still gets that lookup's outcome.
 */
package com.amazon.mShop.location.impl;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.amazon.mShop.location.GeocoderClient;
import com.amazon.mShop.location.LocationErrorCode;
import com.amazon.mShop.location.LocationException;
import com.amazon.mShop.location.LocationMetricsLogger;
import com.amazon.mShop.location.LocationUtil;
import com.amazon.mShop.location.OnFailureListener;
import com.amazon.mShop.location.OnSuccessListener;
import com.amazon.mShop.location.shopkit.LocationShopKitModule;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.annotation.Nonnull;

/**
 * This client implements GeocoderClient over Android's Geocoder. Lookups run off the main thread
 * and their outcomes are posted to the main thread, to the listeners held when they arrive.
 */
public class GeocoderClientImpl implements GeocoderClient {

    private static final String ERROR_MSG_GEOCODER_NOT_PRESENT = "Geocoder not present";

    private static final String ERROR_MSG_GEOCODER_FAILED = "Geocoder lookup failed";

    /**
     * Static and single-threaded, so lookups from all clients run one at a time, in the order they
     * were submitted.
     */
    private static final Executor GEOCODER_EXECUTOR = Executors.newSingleThreadExecutor();

    private final LocationMetricsLogger locationMetricsLogger;

    private final Geocoder geocoder;

    private final String teamID;

    /**
     * Each addOnSuccessListener call replaces this rather than adding to it. While it is null,
     * outcomes are dropped after their metric is logged.
     */
    private OnSuccessListener<List<Address>> successListener;

    private OnFailureListener<LocationException> failureListener;

    GeocoderClientImpl(Context context, LocationMetricsLogger locationMetricsLogger, String teamId) {
        LocationShopKitModule.getSubComponent().inject(this);
        this.teamID = teamId;
        this.locationMetricsLogger = locationMetricsLogger;
        // The default locale is fixed here, so later locale changes do not affect this client's
        // lookups.
        this.geocoder = new Geocoder(context, Locale.getDefault());
        this.locationMetricsLogger.logGeocoderClientRequested(teamId);
    }

    static GeocoderClientImpl createGeocoderClientImpl(Context context, LocationMetricsLogger locationMetricsLogger, String teamId) {
        return new GeocoderClientImpl(context, locationMetricsLogger, teamId);
    }

    @Override
    public GeocoderClient getFromLocationName(final String locationName, final int maxResults) {
        lookUp(new Lookup() {
            @Override
            public List<Address> run() throws IOException {
                return geocoder.getFromLocationName(locationName, maxResults);
            }
        });
        return this;
    }

    @Override
    public GeocoderClient getFromLocation(final double latitude, final double longitude, final int maxResults) {
        lookUp(new Lookup() {
            @Override
            public List<Address> run() throws IOException {
                return geocoder.getFromLocation(latitude, longitude, maxResults);
            }
        });
        return this;
    }

    @Override
    public GeocoderClient addOnSuccessListener(@Nonnull OnSuccessListener<List<Address>> successListener) {
        this.successListener = successListener;
        return this;
    }

    @Override
    public GeocoderClient addOnFailureListener(@Nonnull OnFailureListener<LocationException> failureListener) {
        this.failureListener = failureListener;
        return this;
    }

    /**
     * Lets both lookups share lookUp's availability check, threading, metrics and error mapping.
     */
    private interface Lookup {
        List<Address> run() throws IOException;
    }

    private void lookUp(final Lookup lookup) {
        // Without a geocoder the failure is still posted rather than delivered inline, so
        // listeners chained after the call receive it.
        if (!Geocoder.isPresent()) {
            locationMetricsLogger.logGeocoderFailure(teamID);
            postFailure(new LocationException(ERROR_MSG_GEOCODER_NOT_PRESENT, null, LocationErrorCode.GEOCODER_NOT_PRESENT));
            return;
        }
        GEOCODER_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the worker thread. An empty or null list still counts as a success,
                    // since it is passed on unchecked.
                    final List<Address> addresses = lookup.run();
                    locationMetricsLogger.logGeocoderSuccess(teamID);
                    LocationUtil.getHandlerWithMainThreadLooper().post(new Runnable() {
                        @Override
                        public void run() {
                            if (successListener != null) {
                                successListener.onSuccess(addresses);
                            }
                        }
                    });
                } catch (IOException | IllegalArgumentException e) {
                    // IOException covers network or service errors. IllegalArgumentException is
                    // what Geocoder throws for bad input, such as a latitude of 95 or a null name.
                    locationMetricsLogger.logGeocoderFailure(teamID);
                    postFailure(new LocationException(ERROR_MSG_GEOCODER_FAILED, e, LocationErrorCode.GEOCODER_FAILED));
                }
            }
        });
    }

    /**
     * Posts to the main thread and looks up the failure listener only when the post runs.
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
