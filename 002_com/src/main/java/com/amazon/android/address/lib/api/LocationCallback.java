package com.amazon.android.address.lib.api;

import android.location.Location;

import javax.annotation.Nullable;

/**
 * Told how a location request of {@link LocationAPI} ended, on the main thread.
 */
public interface LocationCallback {
    void onLocationResult(LocationStatus locationStatus, @Nullable Location location);
}
