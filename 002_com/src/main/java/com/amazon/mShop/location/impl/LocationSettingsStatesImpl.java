/*
 * Read-only adapter that exposes Google Play services LocationSettingsStates through the app's
 * LocationSettingsStatesContext. Every query is forwarded unchanged to the wrapped object. The
 * queries cover whether BLE, GPS, network location and location as a whole are present and usable.
 */
package com.amazon.mShop.location.impl;

import com.amazon.mShop.location.LocationSettingsStatesContext;
import com.google.android.gms.location.LocationSettingsStates;

/**
 *
 * This class implements the LocationSettingsStatesContext, LocationSettingsStatesImpl wraps the
 * LocationSettingsStates
 */

public class LocationSettingsStatesImpl implements LocationSettingsStatesContext {

    LocationSettingsStates locationSettingsStates;

    /**
     * Package-private; the states object is stored as given, so a null argument makes every query
     * throw NullPointerException.
     */
    LocationSettingsStatesImpl(LocationSettingsStates locationSettingsStates) {
        this.locationSettingsStates = locationSettingsStates;
    }

    @Override
    public boolean isBlePresent() {
        return locationSettingsStates.isBlePresent();
    }

    @Override
    public boolean isBleUsable() {
        return locationSettingsStates.isBleUsable();
    }

    @Override
    public boolean isGpsPresent() {
        return locationSettingsStates.isGpsPresent();
    }

    @Override
    public boolean isGpsUsable() {
        return locationSettingsStates.isGpsUsable();
    }

    @Override
    public boolean isLocationPresent() {
        return locationSettingsStates.isLocationPresent();
    }

    @Override
    public boolean isLocationUsable() {
        return locationSettingsStates.isLocationUsable();
    }

    @Override
    public boolean isNetworkLocationPresent() {
        return locationSettingsStates.isNetworkLocationPresent();
    }

    @Override
    public boolean isNetworkLocationUsable() {
        return locationSettingsStates.isNetworkLocationUsable();
    }
}
