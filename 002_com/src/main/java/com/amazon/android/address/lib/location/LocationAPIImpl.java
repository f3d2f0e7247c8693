/*
 * Gets one device position for a caller and reports it through a LocationCallback once. It first
 * checks that a LocationManager exists and that fine location is granted. It then asks each
 * enabled provider, GPS then network, for a single update on the main looper, and arms a
 * main-thread timer with the request's time-out. Whichever comes first, a fix or the timer, goes
 * through the listener's finish. That call stops the other updates, cancels the timer and reports
 * SUCCESS with the fix, or FAILURE with null.
 */
package com.amazon.android.address.lib.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.amazon.android.address.lib.GetLocationRequest;
import com.amazon.android.address.lib.api.InterstitialConfiguration;
import com.amazon.android.address.lib.api.LocationAPI;
import com.amazon.android.address.lib.api.LocationCallback;
import com.amazon.android.address.lib.api.LocationStatus;

/**
 * The address library's {@link LocationAPI}, created by the program's service registry. A position
 * needs the location permission, which must already be granted (no caller lets this API ask for
 * it); it asks the GPS and network providers for one fix and gives up after the request's
 * time-out.
 */
public class LocationAPIImpl implements LocationAPI {

    @Override
    public void getCurrentLocation(final Context context, final GetLocationRequest request,
            final InterstitialConfiguration interstitial, final LocationCallback callback) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without a manager or the fine location permission, the callback fails at once on the
        // caller's thread and nothing is requested; coarse permission alone counts as not granted.
        if (manager == null || ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            callback.onLocationResult(LocationStatus.FAILURE, null);
            return;
        }
        // Main-thread handler for the time-out; finish clears it, so a fix that arrives first
        // cancels the pending time-out.
        final Handler handler = new Handler(Looper.getMainLooper());
        final LocationListener listener = new LocationListener() {
            // Set by the first finish. The updates and the timer all run on the main looper, so a
            // later call, such as a second provider's fix or a late timer, sees it and returns
            // without calling back again.
            private boolean mDone;

            @Override
            public void onLocationChanged(Location location) {
                finish(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }

            void finish(Location location) {
                if (mDone) {
                    return;
                }
                mDone = true;
                // Removing the listener cancels the single update still pending at the other
                // provider.
                manager.removeUpdates(this);
                handler.removeCallbacksAndMessages(null);
                // The time-out passes null, which becomes FAILURE; a real fix becomes SUCCESS.
                callback.onLocationResult(location == null ? LocationStatus.FAILURE : LocationStatus.SUCCESS, location);
            }
        };
        boolean requested = false;
        // With both providers enabled, both requests run and the first fix delivered wins.
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.isProviderEnabled(provider)) {
                manager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
                requested = true;
            }
        }
        // Both providers are disabled, so the call fails at once without arming the timer.
        if (!requested) {
            callback.onLocationResult(LocationStatus.FAILURE, null);
            return;
        }
        // postDelayed takes the time-out as milliseconds; reaching it reports FAILURE through the
        // same finish path as a fix.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged((Location) null);
            }
        }, request.getFetchGeoLocationTimeout());
    }
}
