package com.amazon.mShop.location;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.amazon.mShop.metrics.AppXLogMetrics;
import com.amazon.mShop.permission.v2.service.PermissionRequest;
import com.amazon.mShop.permission.v2.service.PermissionService;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.service.ShopKitProvider;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Common location service utility.
 */
public class LocationUtil {

    private static final String TAG = "LocationUtil";

    private static final String PLAY_SERVICES_PACKAGE_NAME = "com.google.android.gms";

    private static final String ERROR_MSG_PLAY_SERVICES_PACKAGE_MISSING =
            "Play services package not found";

    private static final String TRACK_PERMISSION_GRANTED = "auls_permission_granted";
    private static final String TRACK_PERMISSION_DENIED = "auls_permission_denied";

    private static final String TRACK_TEAM_GRANTED = "auls_team_granted_";
    private static final String TRACK_TEAM_DENIED = "auls_team_denied_";

    /**
     * Returns true if at least one location permission has been granted.
     *
     * @param context Context
     * @return True if location permissions granted, false otherwise.
     */
    private static boolean hasLocationPermissions(Context context) {
        // Either permission is enough here. GPSUtils.isEligibleForShowingLocationWidget requires
        // both, along with the GPS provider.
        return ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Location permission service query to check if permission is granted or denied.
     * DEPRECATED: This was replaced with a new overloaded method which takes a purpose
     *
     * @param context Context
     * @return boolean true if permission was granted, false otherwise
     */
    @Deprecated
    public static boolean hasLocationPermissions(final Context context, final String feature) {
        // Uses the generic location permission purpose.
        return hasLocationPermissions(context, feature, "location_permission");
    }

    /**
     * Location permission service query to check if permission is granted or denied.
     *
     * @param context Context
     * @param feature Feature
     * @param purpose Purpose
     * @return boolean true if permission was granted, false otherwise
     */
    public static boolean hasLocationPermissions(final Context context, final String feature, final String purpose) {
        // Without the permission service, only the plain granted or denied marker is logged and
        // feature and purpose are ignored.
        if (!shouldUsePermissionService()) {
            boolean result = hasLocationPermissions(context);
            track(result ? TRACK_PERMISSION_GRANTED : TRACK_PERMISSION_DENIED);
            return result;
        }

        PermissionRequest request = new PermissionRequest(feature, purpose, context);
        boolean result = ShopKitProvider.getService(PermissionService.class).isGranted(request);
        // The marker appends feature and purpose, so feature "f" and purpose "p" give
        // "auls_team_granted_f_p".
        track((result ? TRACK_TEAM_GRANTED : TRACK_TEAM_DENIED) + feature + "_" + purpose);
        return result;
    }

    /**
     * Tracks location permission based on state
     *
     * @param trackingValue ref marker to log
     */
    private static void track(String trackingValue) {
        ShopKitProvider.getService(AppXLogMetrics.class).logRefMarker(trackingValue);
    }

    /**
     * The weblab is triggered on every call. Only "T1" turns the service on, and the boxed result
     * is never null.
     */
    public static Boolean shouldUsePermissionService() {
        return ("T1".equals(
                Weblabs.getWeblab(com.amazon.mShop.location.impl.R.id.NATIVE_LOCATION_SERVICE_SHOULD_USE_PERMISSION_SERVICE).triggerAndGetTreatment()
        ));
    }

    /**
     * Check if Play services is available.
     *
     * @param context Context
     * @return result if play services is available.
     */
    public static boolean hasGooglePlayServices(Context context) {

        // Stays false when the package is missing, disabled or reported SERVICE_INVALID. Any other
        // availability result still counts as present.
        boolean hasServices = false;

        try {
            PackageInfo pgiPlayServices = context.getPackageManager().getPackageInfo(
                    PLAY_SERVICES_PACKAGE_NAME, 0);
            boolean isInvalid = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) ==
                    ConnectionResult.SERVICE_INVALID;
            boolean isDisabled = !pgiPlayServices.applicationInfo.enabled;
            hasServices = !isInvalid && !isDisabled;
        } catch (PackageManager.NameNotFoundException e) {
            DebugUtil.Log.d(TAG, ERROR_MSG_PLAY_SERVICES_PACKAGE_MISSING);
        }

        return hasServices;
    }

    /**
     * @return a handler on the main thread's looper
     */
    public static Handler getHandlerWithMainThreadLooper() {
        // A new Handler is created on every call, always bound to the main looper.
        return (new Handler(Looper.getMainLooper()));
    }
}
