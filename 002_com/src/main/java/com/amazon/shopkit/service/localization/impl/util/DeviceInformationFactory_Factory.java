/*
 * Dagger factory for DeviceInformationFactory: create wraps a detector provider, and get builds a
 * new factory around the detector that provider gives.
 */
package com.amazon.shopkit.service.localization.impl.util;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Creates a new factory on every get(), with the country detector its provider gives then.
 */
public final class DeviceInformationFactory_Factory implements Factory<DeviceInformationFactory> {
  private final Provider<CountryDetector> countryDetectorProvider;

  public DeviceInformationFactory_Factory(Provider<CountryDetector> countryDetectorProvider) {
    assert countryDetectorProvider != null;
    this.countryDetectorProvider = countryDetectorProvider;
  }

  @Override
  public DeviceInformationFactory get() {
    // Every DeviceInformation this factory later creates shares this one detector, while each
    // caches its own detected country.
    return new DeviceInformationFactory(countryDetectorProvider.get());
  }

  public static Factory<DeviceInformationFactory> create(Provider<CountryDetector> countryDetectorProvider) {
    return new DeviceInformationFactory_Factory(countryDetectorProvider);
  }
}
