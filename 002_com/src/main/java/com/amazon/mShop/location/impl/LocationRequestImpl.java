/*
 * Adapts the app's LocationRequestContext interface onto one Google Play services LocationRequest
 * that each instance owns. Setters write straight through to that request, and getters read back
 * from it. All setters except setNumUpdates and setExpirationDuration return this, so calls can be
 * chained. Priority is the only value that is translated, between the app's
 * LocationRequestPriority enum and the library's int constants.
 */
package com.amazon.mShop.location.impl;

import com.amazon.mShop.location.LocationRequestContext;
import com.google.android.gms.location.LocationRequest;

/**
 * This class implements LocationRequestContext, LocationRequestImpl wraps the
 * LocationRequest and exposes the aggregate methods of LocationRequest
 */

public class LocationRequestImpl implements LocationRequestContext {

    /**
     * Created once in the constructor and never replaced, so every setter changes the same object
     * that getLocationRequest hands out.
     */
    private LocationRequest locationRequest;

    /**
     * Package-private, so instances come from this package, such as from
     * LocationServiceImpl.getLocationRequestContext; the request starts with the library's own
     * defaults.
     */
    LocationRequestImpl() {
        locationRequest = new LocationRequest();
    }

    /**
     * Exposes the wrapped library object; LocationSettingsRequestImpl casts each context to this
     * class to reach it.
     */
    public LocationRequest getLocationRequest() {
        return locationRequest;
    }

    @Override
    public LocationRequestContext setPriority(LocationRequestPriority priority) {
        // Each enum value maps to the library constant of the same name; switching on a null
        // priority throws NullPointerException before anything changes.
        switch(priority){
            case PRIORITY_HIGH_ACCURACY:
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                break;
            case PRIORITY_BALANCED_POWER_ACCURACY:
                locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                break;
            case PRIORITY_LOW_POWER:
                locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
                break;
            case PRIORITY_NO_POWER:
                locationRequest.setPriority(LocationRequest.PRIORITY_NO_POWER);
                break;
        }
        return this;
    }

    @Override
    public LocationRequestPriority getPriority() {
        // Fallback for a stored int that matches none of the four cases below, so an unrecognised
        // library value is reported as PRIORITY_NO_POWER.
        LocationRequestPriority priority = LocationRequestPriority.PRIORITY_NO_POWER;
        switch(locationRequest.getPriority()){
            case LocationRequest.PRIORITY_HIGH_ACCURACY:
                priority = LocationRequestPriority.PRIORITY_HIGH_ACCURACY;
                break;
            case LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY:
                priority = LocationRequestPriority.PRIORITY_BALANCED_POWER_ACCURACY;
                break;
            case LocationRequest.PRIORITY_LOW_POWER:
                priority = LocationRequestPriority.PRIORITY_LOW_POWER;
                break;
            case LocationRequest.PRIORITY_NO_POWER:
                priority = LocationRequestPriority.PRIORITY_NO_POWER;
                break;
        }
        return priority;
    }

    @Override
    public LocationRequestContext setMaxWaitTime(long maxWaitTime) {
        locationRequest.setMaxWaitTime(maxWaitTime);
        return this;
    }

    @Override
    public long getMaxWaitTime() {
        return locationRequest.getMaxWaitTime();
    }

    @Override
    public LocationRequestContext setFastestInterval(long fastestInterval) {
        locationRequest.setFastestInterval(fastestInterval);
        return this;
    }

    @Override
    public long getFastestInterval() {
        return locationRequest.getFastestInterval();
    }

    @Override
    public LocationRequestContext setSmallestDisplacement(float smallestDisplacement) {
        locationRequest.setSmallestDisplacement(smallestDisplacement);
        return this;
    }

    @Override
    public float getSmallestDisplacement() {
        return locationRequest.getSmallestDisplacement();
    }

    /**
     * Returns nothing, unlike the setters that return this, so it cannot sit inside a fluent
     * chain.
     */
    public void setNumUpdates(int numUpdates) {
        locationRequest.setNumUpdates(numUpdates);
    }

    public void setExpirationDuration(long expirationDuration) {
        locationRequest.setExpirationDuration(expirationDuration);
    }

    @Override
    public LocationRequestContext setInterval(long interval) {
        locationRequest.setInterval(interval);
        return this;
    }
}
