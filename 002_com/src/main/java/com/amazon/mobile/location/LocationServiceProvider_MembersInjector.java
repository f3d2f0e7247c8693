/*
 * Fills the three injectable fields of a LocationServiceProvider from their providers. Each
 * injection calls get() on every provider and writes the results straight into the fields, so
 * those fields must be visible within this package.
 */
package com.amazon.mobile.location;

import com.amazon.android.address.lib.api.LocationAPI;
import com.amazon.mShop.location.LocationService;
import com.amazon.mobile.location.metrics.LocationServiceMetricLogger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocationServiceProvider_MembersInjector implements MembersInjector<LocationServiceProvider> {
  private final Provider<LocationService> locationServiceProvider;

  private final Provider<LocationAPI> locationAPIProvider;

  private final Provider<LocationServiceMetricLogger> locationServiceMetricLoggerProvider;

  public LocationServiceProvider_MembersInjector(
      Provider<LocationService> locationServiceProvider,
      Provider<LocationAPI> locationAPIProvider,
      Provider<LocationServiceMetricLogger> locationServiceMetricLoggerProvider) {
    this.locationServiceProvider = locationServiceProvider;
    this.locationAPIProvider = locationAPIProvider;
    this.locationServiceMetricLoggerProvider = locationServiceMetricLoggerProvider;
  }

  public static MembersInjector<LocationServiceProvider> create(
      Provider<LocationService> locationServiceProvider,
      Provider<LocationAPI> locationAPIProvider,
      Provider<LocationServiceMetricLogger> locationServiceMetricLoggerProvider) {
    // Static factory equivalent to the constructor; it returns the injector under its interface
    // type.
    return new LocationServiceProvider_MembersInjector(locationServiceProvider, locationAPIProvider, locationServiceMetricLoggerProvider);}

  @Override
  public void injectMembers(LocationServiceProvider instance) {
    // A null instance is rejected with a NullPointerException before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned in declaration order, so if a provider's get() throws, the fields after
    // it stay unset.
    instance.locationService = locationServiceProvider.get();
    instance.locationAPI = locationAPIProvider.get();
    instance.locationServiceMetricLogger = locationServiceMetricLoggerProvider.get();
  }
}
