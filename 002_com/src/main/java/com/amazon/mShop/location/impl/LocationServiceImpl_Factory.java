/*
 * Dagger factory that builds LocationServiceImpl, taking the metrics logger from its provider.
 */
package com.amazon.mShop.location.impl;

import com.amazon.mShop.location.LocationMetricsLogger;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocationServiceImpl_Factory implements Factory<LocationServiceImpl> {
    private final Provider<LocationMetricsLogger> locationMetricsLoggerProvider;

    public LocationServiceImpl_Factory(
            Provider<LocationMetricsLogger> locationMetricsLoggerProvider) {
        this.locationMetricsLoggerProvider = locationMetricsLoggerProvider;
    }

    @Override
    public LocationServiceImpl get() {
        // Constructs a new instance on every call, and asks the provider for the logger at that
        // moment rather than when the factory was created.
        return new LocationServiceImpl(locationMetricsLoggerProvider.get());
    }

    public static Factory<LocationServiceImpl> create(
            Provider<LocationMetricsLogger> locationMetricsLoggerProvider) {
        return new LocationServiceImpl_Factory(locationMetricsLoggerProvider);
    }
}
