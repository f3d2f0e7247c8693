/*
 * Exposes device location, geocoding and location-settings checks to React Native JavaScript as
 * the "LocationService" module, and answers most calls through a Promise. Each bridged method
 * first creates its client lazily through the shared LocationServiceSSNAPProvider, using the
 * current activity's application context and the caller's teamId, and keeps that client in a field
 * for later calls. It then attaches failure and success listeners. Failures reject the promise.
 * Successes convert the Android results into bridge maps through LocationSSNAPUtils and resolve,
 * most of them after logging a per-team metric. The permission and authorization calls are handed
 * straight to the provider.
 */
package com.amazon.mShop.location.ssnap;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.SystemClock;

import com.amazon.mShop.location.GeocoderClient;
import com.amazon.mShop.location.LocationClient;
import com.amazon.mShop.location.LocationErrorCode;
import com.amazon.mShop.location.LocationRequestContext;
import com.amazon.mShop.location.LocationSettingsClient;
import com.amazon.mShop.location.LocationSettingsException;
import com.amazon.mShop.location.LocationSettingsRequestContext;
import com.amazon.mShop.location.LocationSettingsResponseContext;
import com.amazon.mShop.location.OnFailureListener;
import com.amazon.mShop.location.OnSuccessListener;
import com.amazon.mShop.location.metrics.LocationServiceSSNAPMetricsLogger;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

@ReactModule(name = LocationServiceSSNAPModule.NAME)
public class LocationServiceSSNAPModule extends ReactContextBaseJavaModule {

    public static final String NAME = "LocationService";
    /**
     * Number of geocoder results requested when the caller passes no maxResults.
     */
    private static final int DEFAULT_MAX_RESULTS = 1;
    /**
     * Resolved to JavaScript instead of a location map when the cached fix is too old or the
     * platform reported none, so callers check for 0 rather than catch a rejection.
     */
    private static final int LAST_KNOWN_LOCATION_NOT_VALID = 0;
    /**
     * Each client is created on first use by its initialize method and reused by later calls. A
     * client stays null if its creation threw, which makes the calling method stop after the
     * rejection.
     */
    private LocationClient locationClient;
    private GeocoderClient geocoderClient;
    private LocationSettingsClient locationSettingsClient;
    private LocationServiceSSNAPMetricsLogger locationServiceMetricLogger;
    private LocationServiceSSNAPProvider locationServiceProvider;

    public LocationServiceSSNAPModule(ReactApplicationContext reactContext) {
        // Uses the provider singleton and that provider's metrics logger; the three-argument form
        // takes both explicitly.
        this(reactContext, LocationServiceSSNAPProvider.getInstance(), LocationServiceSSNAPProvider.getInstance().getLocationServiceMetricLogger());
    }

    public LocationServiceSSNAPModule(ReactApplicationContext reactContext, LocationServiceSSNAPProvider locationServiceSSNAPProvider,
                                      LocationServiceSSNAPMetricsLogger locationServiceMetricLogger) {
        super(reactContext);
        locationServiceProvider = locationServiceSSNAPProvider;
        this.locationServiceMetricLogger = locationServiceMetricLogger;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void getLastKnownLocation(@Nonnull final ReadableMap nativeParams, final Promise promise) {
        // If client creation failed, the promise is already rejected and locationClient is still
        // null, so nothing else runs.
        initializeLocationClients(promise, nativeParams);
        if (locationClient != null) {
            // Without maximumAge the limit is Integer.MAX_VALUE ms, about 24.8 days, so almost any
            // cached fix is accepted.
            final Integer maxAgeOption = nativeParams.hasKey("maximumAge") ?
                    nativeParams.getInt("maximumAge") : Integer.MAX_VALUE;
            locationClient.getLastKnownLocation()
                    .addOnFailureListener(new OnFailureListener<com.amazon.mShop.location.LocationException>() {
                        @Override
                        public void onFailure(@Nonnull com.amazon.mShop.location.LocationException exception) {
                            // The failure path may still resolve rather than reject, depending on
                            // the error code.
                            handleLastKnownLocationFailureCallback(promise, exception);
                        }
                    }).addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    handleLastKnownLocationSuccessCallback(promise, location, maxAgeOption, nativeParams.getString("teamId"));
                }
            });
        }
    }

    @ReactMethod
    public void requestLocation(final ReadableMap nativeParams, final Promise promise) {
        // Creation happens only on the first call; later calls reuse the client built with the
        // first caller's teamId.
        initializeLocationClients(promise, nativeParams);
        if (locationClient != null) {
            // The whole params map is passed to the provider to build the single request context.
            LocationRequestContext locationRequestContext = locationServiceProvider.createLocationRequestContext(nativeParams);
            locationClient.requestLocation(locationRequestContext)
                    .addOnFailureListener(new OnFailureListener<com.amazon.mShop.location.LocationException>() {
                        @Override
                        public void onFailure(@Nonnull com.amazon.mShop.location.LocationException exception) {
                            promise.reject(exception);
                        }
                    }).addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // The metric is logged before resolving, with the teamId read from the
                    // captured params when the fix arrives.
                    locationServiceMetricLogger.logRequestLocation(nativeParams.getString("teamId"));
                    promise.resolve(LocationSSNAPUtils.getLocationAsMap(location));
                }
            });
        }
    }

    @ReactMethod
    public void checkLocationSettings(final ReadableMap nativeParams, final Promise promise) {
        initializeSettingsClient(promise, nativeParams);
        // needBle defaults to false when the key is absent.
        Boolean needBLE = nativeParams.hasKey("needBle") && nativeParams.getBoolean("needBle");
        if (locationSettingsClient != null) {
            ArrayList<LocationRequestContext> locationRequestList = new ArrayList<>();
            // Each map in locationRequests becomes its own request context; a list of three maps
            // gives a settings request covering three contexts.
            if (nativeParams.hasKey("locationRequests")) {
                ReadableArray locationSettingsRequetList = nativeParams.getArray("locationRequests");
                for (int x = 0; x < locationSettingsRequetList.size(); x++) {
                    locationRequestList.add(locationServiceProvider
                            .createLocationRequestContext(locationSettingsRequetList.getMap(x)));
                }
            }
            // An absent or empty locationRequests array falls back to one context built from the
            // top-level params, so the settings request never has an empty list.
            if (locationRequestList.size() == 0) {
                locationRequestList.add(locationServiceProvider
                        .createLocationRequestContext(nativeParams));
            }
            LocationSettingsRequestContext locationSettingsRequestContext
                    = locationServiceProvider.getLocationSettingsRequestContext(needBLE, locationRequestList);
            // Both listeners are attached earlier in the same chain than the checkLocationSettings
            // call, so they are in place when the check starts.
            locationSettingsClient.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponseContext>() {
                @Override
                public void onSuccess(LocationSettingsResponseContext locationSettingsResponseContext) {
                    locationServiceMetricLogger.logCheckLocationSettingsExecuted(nativeParams.getString("teamId"));
                    promise.resolve(LocationSSNAPUtils.getLocationSettingsAsMap(locationSettingsResponseContext));
                }
            }).addOnFailureListener(new OnFailureListener<LocationSettingsException>() {
                @Override
                public void onFailure(@Nonnull LocationSettingsException exception) {
                    promise.reject(exception);
                }
            }).checkLocationSettings(locationSettingsRequestContext);
        }
    }

    @ReactMethod
    public void geocodeAddressString(final ReadableMap nativeParams, final Promise promise) {
        initializeGeocoderClients(promise, nativeParams);
        if (geocoderClient != null) {
            // maxResults defaults to 1; the text to look up is read from the address key when the
            // chain ends.
            int maxResults = nativeParams.hasKey("maxResults") ? nativeParams.getInt("maxResults")
                    : DEFAULT_MAX_RESULTS;
            geocoderClient.addOnFailureListener(new OnFailureListener<com.amazon.mShop.location.LocationException>() {
                @Override
                public void onFailure(@Nonnull com.amazon.mShop.location.LocationException exception) {
                    promise.reject(exception);
                }
            }).addOnSuccessListener(new OnSuccessListener<List<Address>>() {
                @Override
                public void onSuccess(List<Address> addresses) {
                    locationServiceMetricLogger.logGeocodeAddressStringExecuted(nativeParams.getString("teamId"));
                    promise.resolve(LocationSSNAPUtils.getAddressListAsMap(addresses));
                }
            }).getFromLocationName(nativeParams.getString("address"), maxResults);
        }
    }

    @ReactMethod
    public void reverseGeocodeLocation(final ReadableMap nativeParams, final Promise promise) {
        initializeGeocoderClients(promise, nativeParams);
        if (geocoderClient != null) {
            int maxResults = nativeParams.hasKey("maxResults") ?
                    nativeParams.getInt("maxResults") : DEFAULT_MAX_RESULTS;
            // Coordinates come from the latitude and longitude keys, and results go through the
            // same address-list conversion as forward geocoding.
            geocoderClient.addOnFailureListener(new OnFailureListener<com.amazon.mShop.location.LocationException>() {
                @Override
                public void onFailure(@Nonnull com.amazon.mShop.location.LocationException exception) {
                    promise.reject(exception);
                }
            }).addOnSuccessListener(new OnSuccessListener<List<Address>>() {
                @Override
                public void onSuccess(List<Address> addresses) {
                    locationServiceMetricLogger.logReverseGeocodeLocationExecuted(nativeParams.getString("teamId"));
                    promise.resolve(LocationSSNAPUtils.getAddressListAsMap(addresses));
                }
            }).getFromLocation(nativeParams.getDouble("latitude"), nativeParams.getDouble("longitude"),
                    maxResults);
        }
    }

    /**
     * Creates the location client once and reuses it for later calls, so it keeps the teamId of
     * the first call. Any exception while creating it, including one from getCurrentActivity()
     * returning null, rejects this call's promise; a created client needs no activity.
     */
    private void initializeLocationClients(Promise promise, ReadableMap nativeParams) {
        try {
            if (locationClient == null) {
                Context context = getCurrentActivity().getApplicationContext();
                locationClient = locationServiceProvider.getLocationClient(context, nativeParams.getString("teamId"), promise);
            }
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    /**
     * Same lazy, reject-on-exception creation as the location client, here for the geocoder that
     * both geocoding methods share.
     */
    private void initializeGeocoderClients(Promise promise, ReadableMap nativeParams) {
        try {
            if (geocoderClient == null) {
                Context context = getCurrentActivity().getApplicationContext();
                geocoderClient = locationServiceProvider.getGeocoderClient(context, nativeParams.getString("teamId"), promise);
            }
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    /**
     * Same pattern for the settings client used by checkLocationSettings; it also keeps the teamId
     * of its first caller.
     */
    private void initializeSettingsClient(Promise promise, ReadableMap nativeParams) {
        try {
            if (locationSettingsClient == null) {
                Context context = getCurrentActivity().getApplicationContext();
                locationSettingsClient = locationServiceProvider.getLocationSettingsClient(context, nativeParams.getString("teamId"), promise);
            }
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    // maximumAge is in milliseconds; location age is compared in nanoseconds
    private boolean isCachedLocationValid(Location location, Integer maximumAge) {
        // Age is the elapsed-realtime clock minus the fix's timestamp. maximumAge is widened to
        // long before the multiply, so MAX_VALUE cannot overflow. With maximumAge 5000 the limit
        // is 5,000,000,000 ns, so a fix 6 s old fails and one 4 s old passes.
        return (SystemClock.elapsedRealtimeNanos() - location.getElapsedRealtimeNanos())
                < (maximumAge * 1000000L);
    }

    /**
     * Resolves the location map when the fix is within maximumAge. Otherwise it logs the call for
     * the caller's team and resolves 0 instead of rejecting.
     */
    void handleLastKnownLocationSuccessCallback(Promise promise, Location location, Integer maximumAge, String callerTeamID) {
        if (isCachedLocationValid(location, maximumAge)) {
            promise.resolve(LocationSSNAPUtils.getLocationAsMap(location));
        } else {
            locationServiceMetricLogger.logGetLastKnownLocationExecuted(callerTeamID);
            promise.resolve(LAST_KNOWN_LOCATION_NOT_VALID);
        }
    }

    void handleLastKnownLocationFailureCallback(Promise promise, com.amazon.mShop.location.LocationException exception) {
        // Only the null-location error code counts as a normal outcome and resolves 0; every other
        // error rejects with the original exception.
        if (exception.getErrorCode().equals(LocationErrorCode.GET_LAST_KNOWN_LOCATION_FAILED_WITH_NULL)) {
            promise.resolve(LAST_KNOWN_LOCATION_NOT_VALID);
        } else {
            promise.reject(exception);
        }
    }

    @ReactMethod
    public void goToSystemSettings() {
        String packageName = getCurrentActivity().getApplicationContext().getPackageName();
        // Opens this app's details page in system settings, addressed by a package: URI built from
        // the package name.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // NEW_TASK is needed because the intent is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromParts("package", packageName, null);
        intent.setData(uri);
        getCurrentActivity().getApplicationContext().startActivity(intent);
    }

    @ReactMethod
    public void getFeatureLocationPermissionStatus(String teamName, Promise promise) {
        // The permission calls pass the team name, the promise and the application context to the
        // provider and leave the promise to it.
        locationServiceProvider.getFeatureLocationPermissionStatus(teamName, promise, getCurrentActivity().getApplicationContext());
    }

    @ReactMethod
    public void setFeatureLocationPermissionStatus(String teamName, boolean status, Promise promise) {
        locationServiceProvider.setFeatureLocationPermissionStatus(teamName, status, promise, getCurrentActivity().getApplicationContext());
    }

    @ReactMethod
    public void getAuthorizationStatusAsync(Promise promise) {
        // Also delegates entirely, so the authorization result comes from the provider.
        locationServiceProvider.getAuthorizationStatusAsync(promise, getCurrentActivity().getApplicationContext());
    }
}
