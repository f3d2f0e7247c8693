/*
 * Pairs a list of app location requests and a Bluetooth-low-energy flag with the Google Play
 * services LocationSettingsRequest built from them. The Builder collects the requests and the
 * flag. build then converts every LocationRequestContext to its wrapped library request in one
 * pass. LocationSettingsClientImpl later reads the built request through
 * getGpsLocationSettingsRequest.
 */
package com.amazon.mShop.location.impl;

import com.amazon.mShop.location.LocationRequestContext;
import com.amazon.mShop.location.LocationSettingsRequestContext;
import com.google.android.gms.location.LocationSettingsRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * This class implements LocationSettingsRequestContext, LocationSettingsRequestImpl wraps the
 * LocationSettingsRequest and exposes the aggregate methods of LocationSettingsRequest
 */

public class LocationSettingsRequestImpl implements LocationSettingsRequestContext {

    private LocationSettingsRequest gpsLocationSettingsRequest;
    private List<LocationRequestContext> locationRequests;
    private boolean needBle;

    public LocationSettingsRequest getGpsLocationSettingsRequest() {
        return gpsLocationSettingsRequest;
    }

    /**
     * The library request is built only once, here. Each element must be a LocationRequestImpl or
     * the cast throws ClassCastException, and an empty list gives a request with no location
     * requests.
     */
    private LocationSettingsRequestImpl(List<LocationRequestContext> locationRequests, boolean needBle) {
        // Keeps the builder's own list, not a copy. Requests added to the builder after build
        // therefore appear in getLocationRequests but not in the library request already built.
        this.locationRequests = locationRequests;
        this.needBle = needBle;
        LocationSettingsRequest.Builder settingsRequestBuilder = new LocationSettingsRequest.Builder();
        for(LocationRequestContext locationRequestContext : locationRequests) {
            settingsRequestBuilder.addLocationRequest(((LocationRequestImpl)locationRequestContext).getLocationRequest());
        }
        settingsRequestBuilder.setNeedBle(needBle);
        this.gpsLocationSettingsRequest = settingsRequestBuilder.build();
    }

    public List<LocationRequestContext> getLocationRequests() {
        // Returns a read-only view that callers cannot modify, although it still shows changes
        // made through the builder.
        return Collections.unmodifiableList(locationRequests);
    }

    public boolean getNeedBle() {
        return needBle;
    }

    public static final class Builder implements LocationSettingsRequestContext.Builder {

        /**
         * Keeps insertion order and allows duplicates, all of which are passed on to the library
         * builder.
         */
        private final ArrayList<LocationRequestContext> locationRequests = new ArrayList();
        private boolean needBle;

        public Builder() {
            this.needBle = false;
        }

        @Override
        public LocationSettingsRequestContext.Builder addLocationRequest(LocationRequestContext locationRequestContext) {
            this.locationRequests.add(locationRequestContext);
            return this;
        }

        @Override
        public LocationSettingsRequestContext.Builder addAllLocationRequests(Collection<LocationRequestContext> locationRequestList) {
            // Appends in the collection's iteration order; a null collection throws
            // NullPointerException.
            this.locationRequests.addAll(locationRequestList);
            return this;
        }

        @Override
        public LocationSettingsRequestContext.Builder setNeedBle(boolean bleNeededFlag) {
            this.needBle = bleNeededFlag;
            return this;
        }

        @Override
        public LocationSettingsRequestContext build() {
            return new LocationSettingsRequestImpl(this.locationRequests, this.needBle);
        }

        @Override
        public LocationSettingsRequestContext.Builder Builder() {
            return this;
        }
    }
}
