/*
 * Dagger members injector that fills the mLocationService field of a LocationServiceProvider from
 * a LocationService provider. Every injection makes a new call to the provider's get, so whether
 * instances are shared depends on that provider.
 */
package com.amazon.android.address.lib.location;

import com.amazon.mShop.location.LocationService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocationServiceProvider_MembersInjector
    implements MembersInjector<LocationServiceProvider> {
  private final Provider<LocationService> mLocationServiceProvider;

  public LocationServiceProvider_MembersInjector(
      Provider<LocationService> mLocationServiceProvider) {
    assert mLocationServiceProvider != null;
    this.mLocationServiceProvider = mLocationServiceProvider;
  }

  public static MembersInjector<LocationServiceProvider> create(
      Provider<LocationService> mLocationServiceProvider) {
    return new LocationServiceProvider_MembersInjector(mLocationServiceProvider);
  }

  @Override
  public void injectMembers(LocationServiceProvider instance) {
    // Checks for null before resolving the provider, so a null target throws without creating a
    // LocationService.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mLocationService = mLocationServiceProvider.get();
  }

  /**
   * Static variant that sets only this field. Unlike injectMembers, it does not check instance for
   * null.
   */
  public static void injectMLocationService(
      LocationServiceProvider instance, Provider<LocationService> mLocationServiceProvider) {
    instance.mLocationService = mLocationServiceProvider.get();
  }
}
