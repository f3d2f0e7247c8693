/*
 * Dagger members injector that fills the mLocationAPI field of a LocationServices instance from a
 * LocationAPI provider. Each injection calls the provider's get again.
 */
package com.amazon.android.address.lib;

import com.amazon.android.address.lib.api.LocationAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocationServices_MembersInjector implements MembersInjector<LocationServices> {
  private final Provider<LocationAPI> mLocationAPIProvider;

  public LocationServices_MembersInjector(Provider<LocationAPI> mLocationAPIProvider) {
    assert mLocationAPIProvider != null;
    this.mLocationAPIProvider = mLocationAPIProvider;
  }

  public static MembersInjector<LocationServices> create(
      Provider<LocationAPI> mLocationAPIProvider) {
    return new LocationServices_MembersInjector(mLocationAPIProvider);
  }

  @Override
  public void injectMembers(LocationServices instance) {
    // Checks for null before touching the provider, so the call fails without resolving a
    // dependency.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mLocationAPI = mLocationAPIProvider.get();
  }

  /**
   * Static variant that sets only this field. Unlike injectMembers, it does not check instance for
   * null.
   */
  public static void injectMLocationAPI(
      LocationServices instance, Provider<LocationAPI> mLocationAPIProvider) {
    instance.mLocationAPI = mLocationAPIProvider.get();
  }
}
