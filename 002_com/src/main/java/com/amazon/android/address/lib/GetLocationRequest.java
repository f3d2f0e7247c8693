/*
 * Immutable value object built through its Builder: build copies the builder's five fields into
 * final fields, so later builder changes do not reach a built request. Fields never set keep Java
 * defaults: a null client key, false for the three flags and a timeout of 0.
 */
package com.amazon.android.address.lib;

/**
 * What a caller asks of the address library's location API when it fetches the device's location:
 * its client key, whether the library may ask for the location permission and for turning
 * location on, how long it may wait for a fix (milliseconds), and whether the user has consented.
 */
public final class GetLocationRequest {

    private final String clientKey;
    private final boolean autoRequestLocationPermission;
    private final boolean autoRequestEnableLocation;
    /**
     * Milliseconds; if the caller never sets it, the builder's default of 0 comes through
     * unchanged, and this class puts no bound on the value.
     */
    private final long fetchGeoLocationTimeout;
    private final boolean userConsentTaken;

    /**
     * Private, so the builder's build is the only way to create a request; it reads the builder's
     * fields once, at build time.
     */
    private GetLocationRequest(Builder builder) {
        this.clientKey = builder.clientKey;
        this.autoRequestLocationPermission = builder.autoRequestLocationPermission;
        this.autoRequestEnableLocation = builder.autoRequestEnableLocation;
        this.fetchGeoLocationTimeout = builder.fetchGeoLocationTimeout;
        this.userConsentTaken = builder.userConsentTaken;
    }

    public String getClientKey() {
        return clientKey;
    }

    public boolean isAutoRequestLocationPermission() {
        return autoRequestLocationPermission;
    }

    public boolean isAutoRequestEnableLocation() {
        return autoRequestEnableLocation;
    }

    public long getFetchGeoLocationTimeout() {
        return fetchGeoLocationTimeout;
    }

    public boolean isUserConsentTaken() {
        return userConsentTaken;
    }

    /**
     * Each setter returns the builder for chaining, and one builder can build several requests,
     * each a snapshot of its state at that moment.
     */
    public static final class Builder {
        private String clientKey;
        private boolean autoRequestLocationPermission;
        private boolean autoRequestEnableLocation;
        private long fetchGeoLocationTimeout;
        private boolean userConsentTaken;

        public Builder clientKey(String clientKey) {
            this.clientKey = clientKey;
            return this;
        }

        public Builder autoRequestLocationPermission(boolean autoRequestLocationPermission) {
            this.autoRequestLocationPermission = autoRequestLocationPermission;
            return this;
        }

        public Builder autoRequestEnableLocation(boolean autoRequestEnableLocation) {
            this.autoRequestEnableLocation = autoRequestEnableLocation;
            return this;
        }

        public Builder fetchGeoLocationTimeout(long fetchGeoLocationTimeout) {
            this.fetchGeoLocationTimeout = fetchGeoLocationTimeout;
            return this;
        }

        public Builder userConsentTaken(boolean userConsentTaken) {
            this.userConsentTaken = userConsentTaken;
            return this;
        }

        /**
         * For example, build, then clientKey("b"), then build again gives two requests that differ
         * only in client key.
         */
        public GetLocationRequest build() {
            return new GetLocationRequest(this);
        }
    }
}
