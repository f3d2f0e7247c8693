/*
 * Hands the SSNAP bridge location objects from the ShopKit services registered under the location
 * services id, through one shared instance. Each client getter asks LocationService to create a
 * client through success and failure callbacks, captures whichever outcome arrives in a Wrapper,
 * and rejects the React Native Promise when a failure was captured. The request builders turn a
 * ReadableMap of options into either a LocationRequestContext or an address library
 * GetLocationRequest. Per-team permission flags are kept in a private SharedPreferences file and
 * reported through Promises, next to a check of the app's own location permissions.
 */
package com.amazon.mShop.location.ssnap;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.amazon.android.address.lib.GetLocationRequest;
import com.amazon.android.address.lib.api.LocationAPI;
import com.amazon.mShop.location.GeocoderClient;
import com.amazon.mShop.location.LocationClient;
import com.amazon.mShop.location.LocationRequestContext;
import com.amazon.mShop.location.LocationService;
import com.amazon.mShop.location.LocationSettingsClient;
import com.amazon.mShop.location.LocationSettingsRequestContext;
import com.amazon.mShop.location.OnFailureListener;
import com.amazon.mShop.location.OnSuccessListener;
import com.amazon.mShop.location.metrics.LocationServiceSSNAPMetricsLogger;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Provides location services clients for the SSNAP package.
 */
public class LocationServiceSSNAPProvider {
    /**
     * Sent as the client key on every GetLocationRequest built by createOSLocationRequest.
     */
    private static final String ADDRESS_LIB_KEY = "YOUR_ADDRESS_LIB_CLIENT_KEY";

    /**
     * Name of the private SharedPreferences file that holds one boolean per team name; renaming it
     * leaves flags stored under the old name unread.
     */
    private static final String FEATURE_PERMISSION_PREFERENCES = "SSNAPLocationFeaturePermissions";

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static LocationServiceSSNAPProvider locationServiceProvider;

    /**
     * Created once with the instance, so every caller of getLocationServiceMetricLogger shares
     * this one logger.
     */
    private LocationServiceSSNAPMetricsLogger locationServiceMetricLogger;

    private LocationServiceSSNAPProvider() {
        locationServiceMetricLogger = new LocationServiceSSNAPMetricsLogger();
    }

    public static LocationServiceSSNAPProvider getInstance() {
        if (locationServiceProvider == null) {
            locationServiceProvider = new LocationServiceSSNAPProvider();
        }

        return locationServiceProvider;
    }

    public LocationServiceSSNAPMetricsLogger getLocationServiceMetricLogger() {
        return locationServiceMetricLogger;
    }

    /**
     * create LocationClient
     *
     * @param context
     * @param category
     * @param promise
     * @return LocationClient
     */
    public LocationClient getLocationClient(Context context, String category, final Promise promise) {
        // Anonymous callbacks can only use final locals, so each outcome goes into a holder that
        // stays empty if its callback never runs.
        final Wrapper<LocationClient> locationClient = new Wrapper<LocationClient>();
        final Wrapper<com.amazon.mShop.location.LocationException> locationException = new Wrapper<com.amazon.mShop.location.LocationException>();
        getService(LocationService.class).createLocationClient(context, category, new OnSuccessListener<LocationClient>() {
            @Override
            public void onSuccess(LocationClient result) {
                locationClient.set(result);
            }
        }, new OnFailureListener<com.amazon.mShop.location.LocationException>() {
            @Override
            public void onFailure(@Nonnull com.amazon.mShop.location.LocationException e) {
                locationException.set(e);
            }
        });
        // Read right after createLocationClient returns, so an outcome counts only if its callback
        // fired before the return; if neither fired, null is returned and the promise is left
        // untouched. If both holders were filled, the failure wins.
        if (locationException.isPresent()) {
            promise.reject(locationException.get());
            // The promise is already rejected here, so callers must check for null before using
            // the client.
            return null;
        }
        return locationClient.get();
    }

    // return OSLocationAPI
    public LocationAPI getOSLocationAPI() {
        return getService(LocationAPI.class);
    }

    public Boolean isCurrentMarketplaceCN() {
        final Localization localizationService = getService(Localization.class);
        return localizationService.getCurrentMarketplace().getObfuscatedId().equals("AAHKV2X7AFYLW");
    }

    /** @return whether SSNAP JSBridge should call the provided Permission Service */
    public Boolean shouldUsePermissionService() {
        // Triggers the weblab and compares its treatment; only "T1" gives true, and any other
        // treatment, null included, gives false because the constant is the receiver of equals.
        return "T1".equals(Weblabs.getWeblab(R.id.SSNAP_LOCATION_SERVICE_SHOULD_USE_PERMISSION_SERVICE)
                .triggerAndGetTreatment());
    }
    
    /**
     * getLocationSettingsClient
     *
     * @param context
     * @param category
     * @param promise
     * @return locationSettingsClient
     */
    public LocationSettingsClient getLocationSettingsClient(Context context, String category, final Promise promise) {
        // Same capture pattern as getLocationClient: a captured failure rejects the promise and
        // returns null; otherwise the captured settings client is returned, which is null if no
        // callback ran.
        final Wrapper<LocationSettingsClient> locationSettingsClient = new Wrapper<LocationSettingsClient>();
        final Wrapper<com.amazon.mShop.location.LocationException> locationException = new Wrapper<com.amazon.mShop.location.LocationException>();
        getService(LocationService.class).createSettingsClient(context, category, new OnSuccessListener<LocationSettingsClient>() {
            @Override
            public void onSuccess(LocationSettingsClient result) {
                locationSettingsClient.set(result);
            }
        }, new OnFailureListener<com.amazon.mShop.location.LocationException>() {
            @Override
            public void onFailure(@Nonnull com.amazon.mShop.location.LocationException e) {
                locationException.set(e);
            }
        });
        if (locationException.isPresent()) {
            promise.reject(locationException.get());
            return null;
        }
        return locationSettingsClient.get();
    }

    /**
     * getLocationSettingsRequestContext
     *
     * @param ble
     * @param requests
     * @return LocationSettingsRequestContext
     */
    public LocationSettingsRequestContext getLocationSettingsRequestContext(Boolean ble, List<LocationRequestContext> requests) {
        // Builds a settings request from the LocationService builder, with ble setting the BLE
        // need and every given request added.
        return getService(LocationService.class).getLocationSettingsRequestBuilder()
                .setNeedBle(ble)
                .addAllLocationRequests(requests)
                .build();
    }

    /**
     * getGeocoderClient
     *
     * @param context
     * @param category
     * @param promise
     * @return GeocoderClient
     */
    public GeocoderClient getGeocoderClient(Context context, String category, final Promise promise) {
        // Same capture pattern as getLocationClient, applied to createGeocoderClient.
        final Wrapper<GeocoderClient> geocoderClient = new Wrapper<GeocoderClient>();
        final Wrapper<com.amazon.mShop.location.LocationException> locationException = new Wrapper<com.amazon.mShop.location.LocationException>();
        getService(LocationService.class).createGeocoderClient(context, category, new OnSuccessListener<GeocoderClient>() {
            @Override
            public void onSuccess(GeocoderClient result) {
                geocoderClient.set(result);
            }
        }, new OnFailureListener<com.amazon.mShop.location.LocationException>() {
            @Override
            public void onFailure(@Nonnull com.amazon.mShop.location.LocationException e) {
                locationException.set(e);
            }
        });
        if (locationException.isPresent()) {
            promise.reject(locationException.get());
            return null;
        }
        return geocoderClient.get();
    }

    /**
     * createLocationRequestContext
     *
     * @param options
     * @return LocationRequestContext
     */
    public LocationRequestContext createLocationRequestContext(ReadableMap options) {
        final LocationRequestContext locationRequest;
        // Stays 0 when smallestDisplacement is absent; a given value is read as an int and widened
        // to long.
        Long smallestDisplacementarg = 0L;
        if (options.hasKey("smallestDisplacement")) {
            smallestDisplacementarg = (long) options.getInt("smallestDisplacement");
        }

        // Balanced power accuracy is the default unless high accuracy is asked for below.
        LocationRequestContext.LocationRequestPriority priority = LocationRequestContext.LocationRequestPriority.PRIORITY_BALANCED_POWER_ACCURACY;

        // Fields not set below keep whatever values this context comes with from the service.
        locationRequest = getService(LocationService.class).getLocationRequestContext();
        // Needs both the key and a true value. Example: {enableHighAccuracy: true,
        // fastestInterval: 5000} gives high-accuracy priority, interval 10000, displacement 0 and
        // fastest interval 5000; with the flag false or absent, priority stays balanced and the
        // interval is not set.
        if (options.hasKey("enableHighAccuracy") && options.getBoolean("enableHighAccuracy")) {
            priority = LocationRequestContext.LocationRequestPriority.PRIORITY_HIGH_ACCURACY;
            locationRequest.setInterval(10000L);
        }
        locationRequest.setPriority(priority);
        locationRequest.setSmallestDisplacement(smallestDisplacementarg);
        // Set only when present, so an absent key keeps the context's own fastest interval.
        if (options.hasKey("fastestInterval")) {
            locationRequest.setFastestInterval(options.getInt("fastestInterval"));
        }

        return locationRequest;
    }

    /**
     * createOSLocationRequest
     *
     * @param options
     * @return LocationRequest
     */
    public GetLocationRequest createOSLocationRequest(ReadableMap options) {
        // With no timeout option the fetch timeout is Long.MAX_VALUE; a given timeout is read as
        // an int and widened, so 15000 becomes 15000L.
        Long timeout = Long.MAX_VALUE;//Default timeout when none is given.
        if(options.hasKey("timeout"))
            timeout = (long) options.getInt("timeout");

        // Lets the address library ask for location permission and for turning location on by
        // itself, and marks user consent as already taken.
        return new GetLocationRequest.Builder()
                .clientKey(ADDRESS_LIB_KEY)
                .autoRequestLocationPermission(true)
                .autoRequestEnableLocation(true)
                .fetchGeoLocationTimeout(timeout)
                .userConsentTaken(true)
                .build();
    }

    /**
     * Resolves the location permission status that was set for the team, false until one is set.
     */
    public void getFeatureLocationPermissionStatus(String teamName, Promise promise, Context context) {
        // Reads the team's flag from the private preferences file; a team with no stored entry
        // resolves false.
        promise.resolve(getFeaturePermissionPreferences(context).getBoolean(teamName, false));
    }

    /**
     * Keeps the team's location permission status and resolves it.
     */
    public void setFeatureLocationPermissionStatus(String teamName, boolean status, Promise promise, Context context) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a later getFeatureLocationPermissionStatus in the same process already sees the new
        // value.
        getFeaturePermissionPreferences(context).edit().putBoolean(teamName, status).apply();
        promise.resolve(status);
    }

    /**
     * Resolves whether the app holds a location permission, fine or coarse.
     */
    public void getAuthorizationStatusAsync(Promise promise, Context context) {
        // Resolves true when either permission is granted; coarse alone is enough, and it is
        // checked only when fine is not granted.
        promise.resolve(ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * MODE_PRIVATE limits the file to this app; the file is looked up by name from the given
     * context on each call.
     */
    private static SharedPreferences getFeaturePermissionPreferences(Context context) {
        return context.getSharedPreferences(FEATURE_PERMISSION_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * generic wrapper
     *
     * @param <T>
     */
    private static class Wrapper<T> {
        /**
         * Null means empty, so isPresent cannot tell an unset holder from one set to null.
         */
        private T obj;

        public boolean isPresent() {
            return obj != null;
        }

        public T get() {
            return obj;
        }

        public void set(T obj) {
            this.obj = obj;
        }
    }

    /**
     * service helper
     *
     * @param type
     * @param <T>
     * @return the service of the given type from the location services
     */
    private static <T> T getService(Class<T> type) {
        // Every service lookup in this class goes through the location services id.
        return ShopKitProvider.getService(type, R.id.LOCATION_SERVICES);
    }
}
