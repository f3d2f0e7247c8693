/*
 * Supplies LocalizationImpl objects for Dagger. It holds providers for five injected collaborators
 * and, on each get(), pulls one value from each and passes them into the ten-argument
 * LocalizationImpl constructor. The remaining constructor slots are filled with null rather than
 * with injected objects, so those dependencies are not part of the dependency graph built around
 * this factory.
 */
package com.amazon.shopkit.service.localization.impl;

import com.amazon.shopkit.service.localization.impl.preferences.InitialPreferencesProviderFactory;
import com.amazon.shopkit.service.localization.impl.preferences.LocaleProvider;
import com.amazon.shopkit.service.localization.impl.preferences.MShopLocalizationPreferences;
import com.amazon.shopkit.service.localization.impl.startup.LocalizationPickerPreferences;
import com.amazon.shopkit.service.localization.impl.util.DeviceInformationFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocalizationImpl_Factory implements Factory<LocalizationImpl> {
  private final Provider<MShopLocalizationPreferences> mShopLocalizationPreferencesProvider;

  private final Provider<InitialPreferencesProviderFactory> initialPreferencesProviderFactoryProvider;

  private final Provider<LocalizationPickerPreferences> localizationPickerPreferencesProvider;

  private final Provider<LocaleProvider> localeProvider;

  private final Provider<DeviceInformationFactory> deviceInformationFactoryProvider;

  public LocalizationImpl_Factory(
      Provider<MShopLocalizationPreferences> mShopLocalizationPreferencesProvider,
      Provider<InitialPreferencesProviderFactory> initialPreferencesProviderFactoryProvider,
      Provider<LocalizationPickerPreferences> localizationPickerPreferencesProvider,
      Provider<LocaleProvider> localeProvider,
      Provider<DeviceInformationFactory> deviceInformationFactoryProvider) {
    this.mShopLocalizationPreferencesProvider = mShopLocalizationPreferencesProvider;
    this.initialPreferencesProviderFactoryProvider = initialPreferencesProviderFactoryProvider;
    this.localizationPickerPreferencesProvider = localizationPickerPreferencesProvider;
    this.localeProvider = localeProvider;
    this.deviceInformationFactoryProvider = deviceInformationFactoryProvider;
  }

  @Override
  public LocalizationImpl get() {
    // The nulls select LocalizationImpl's default saver, currency manager, finder, platform
    // service and weblab provider.
    return new LocalizationImpl(
        null,
        mShopLocalizationPreferencesProvider.get(),
        null, null, null,
        initialPreferencesProviderFactoryProvider.get(),
        localizationPickerPreferencesProvider.get(),
        localeProvider.get(),
        deviceInformationFactoryProvider.get(),
        null);
  }

  /**
   * Only wraps the five providers, so creating the factory builds no preferences, locale or device
   * objects; those are requested only when get() is called.
   */
  public static Factory<LocalizationImpl> create(
      Provider<MShopLocalizationPreferences> mShopLocalizationPreferencesProvider,
      Provider<InitialPreferencesProviderFactory> initialPreferencesProviderFactoryProvider,
      Provider<LocalizationPickerPreferences> localizationPickerPreferencesProvider,
      Provider<LocaleProvider> localeProvider,
      Provider<DeviceInformationFactory> deviceInformationFactoryProvider) {
    return new LocalizationImpl_Factory(
        mShopLocalizationPreferencesProvider,
        initialPreferencesProviderFactoryProvider,
        localizationPickerPreferencesProvider,
        localeProvider,
        deviceInformationFactoryProvider);
  }
}
