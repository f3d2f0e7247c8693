/*
 * Adapts a Play services settings answer to LocationSettingsResponseContext, keeping the answer
 * and handing out its states when asked.
 */
package com.amazon.mShop.location.impl;

import com.amazon.mShop.location.LocationSettingsResponseContext;
import com.amazon.mShop.location.LocationSettingsStatesContext;
import com.google.android.gms.location.LocationSettingsResponse;

/**
 * Wraps Play services' LocationSettingsResponse.
 */
public class LocationSettingsResponseImpl implements LocationSettingsResponseContext {

    private final LocationSettingsResponse locationSettingsResponse;

    LocationSettingsResponseImpl(LocationSettingsResponse locationSettingsResponse) {
        this.locationSettingsResponse = locationSettingsResponse;
    }

    @Override
    public LocationSettingsStatesContext getLocationSettingsStates() {
        // Builds a new states wrapper on each call; nothing is cached.
        return new LocationSettingsStatesImpl(locationSettingsResponse.getLocationSettingsStates());
    }
}
