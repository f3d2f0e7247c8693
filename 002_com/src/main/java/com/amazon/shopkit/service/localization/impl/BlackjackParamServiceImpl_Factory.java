/*
 * Builds BlackjackParamServiceImpl instances for Dagger. It takes one preferences object, one
 * picker parameter and one device information factory from their providers and passes them to the
 * constructor. It keeps no instance of its own, so any sharing of the built service comes from
 * whatever scope wraps this factory.
 */
package com.amazon.shopkit.service.localization.impl;

import com.amazon.shopkit.service.localization.impl.preferences.MShopLocalizationPreferences;
import com.amazon.shopkit.service.localization.impl.startup.LocalizationPickerParameter;
import com.amazon.shopkit.service.localization.impl.util.DeviceInformationFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BlackjackParamServiceImpl_Factory implements Factory<BlackjackParamServiceImpl> {
  private final Provider<MShopLocalizationPreferences> mShopLocalizationPreferencesProvider;

  private final Provider<LocalizationPickerParameter> localizationPickerParameterProvider;

  private final Provider<DeviceInformationFactory> deviceInformationFactoryProvider;

  public BlackjackParamServiceImpl_Factory(
      Provider<MShopLocalizationPreferences> mShopLocalizationPreferencesProvider,
      Provider<LocalizationPickerParameter> localizationPickerParameterProvider,
      Provider<DeviceInformationFactory> deviceInformationFactoryProvider) {
    this.mShopLocalizationPreferencesProvider = mShopLocalizationPreferencesProvider;
    this.localizationPickerParameterProvider = localizationPickerParameterProvider;
    this.deviceInformationFactoryProvider = deviceInformationFactoryProvider;
  }

  @Override
  public BlackjackParamServiceImpl get() {
    // Each get() queries the three providers again and builds a new service; whether those
    // providers return shared or fresh objects depends on how they were bound.
    return new BlackjackParamServiceImpl(
        mShopLocalizationPreferencesProvider.get(),
        localizationPickerParameterProvider.get(),
        deviceInformationFactoryProvider.get());
  }

  /**
   * Static entry point that only stores the providers, so none of them is asked for a value until
   * get() runs.
   */
  public static Factory<BlackjackParamServiceImpl> create(
      Provider<MShopLocalizationPreferences> mShopLocalizationPreferencesProvider,
      Provider<LocalizationPickerParameter> localizationPickerParameterProvider,
      Provider<DeviceInformationFactory> deviceInformationFactoryProvider) {
    return new BlackjackParamServiceImpl_Factory(
        mShopLocalizationPreferencesProvider,
        localizationPickerParameterProvider,
        deviceInformationFactoryProvider);
  }
}
