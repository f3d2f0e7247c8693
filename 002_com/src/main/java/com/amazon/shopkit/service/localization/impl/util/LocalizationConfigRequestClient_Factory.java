/*
 * Dagger factory for LocalizationConfigRequestClient: create keeps both providers, and each get
 * fetches an AppInformation and a DeviceInformationFactory and builds a new client from them.
 */
package com.amazon.shopkit.service.localization.impl.util;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Creates a new LocalizationConfigRequestClient on every get(), with what its providers give then.
 */
public final class LocalizationConfigRequestClient_Factory implements Factory<LocalizationConfigRequestClient> {
  private final Provider<AppInformation> appInformationProvider;

  private final Provider<DeviceInformationFactory> deviceInformationFactoryProvider;

  public LocalizationConfigRequestClient_Factory(Provider<AppInformation> appInformationProvider, Provider<DeviceInformationFactory> deviceInformationFactoryProvider) {
    assert appInformationProvider != null;
    this.appInformationProvider = appInformationProvider;
    assert deviceInformationFactoryProvider != null;
    this.deviceInformationFactoryProvider = deviceInformationFactoryProvider;
  }

  @Override
  public LocalizationConfigRequestClient get() {
    // Each new client starts its own single-thread executor, so calls made through different
    // clients are not queued behind one another.
    return new LocalizationConfigRequestClient(appInformationProvider.get(), deviceInformationFactoryProvider.get());
  }

  public static Factory<LocalizationConfigRequestClient> create(Provider<AppInformation> appInformationProvider, Provider<DeviceInformationFactory> deviceInformationFactoryProvider) {
    return new LocalizationConfigRequestClient_Factory(appInformationProvider, deviceInformationFactoryProvider);
  }
}
