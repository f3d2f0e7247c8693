/*
 * Copies one value from each of five providers into the matching package-visible fields of a
 * LocalizationImpl. injectMembers sets all five at once, while each static inject method sets a
 * single field from the provider it is given. Each provider's get() is called at injection time,
 * so the values come from the providers as they stand then, not when this object was built.
 */
package com.amazon.shopkit.service.localization.impl;

import com.amazon.shopkit.service.localization.impl.preferences.InitialPreferencesProviderFactory;
import com.amazon.shopkit.service.localization.impl.preferences.LocaleProvider;
import com.amazon.shopkit.service.localization.impl.preferences.MShopLocalizationPreferences;
import com.amazon.shopkit.service.localization.impl.startup.LocalizationPickerPreferences;
import com.amazon.shopkit.service.localization.impl.util.DeviceInformationFactory;

import dagger.MembersInjector;

import java.util.Objects;

import javax.inject.Provider;

/**
 * Injects the Dagger-provided members of {@link LocalizationImpl}.
 */
public final class LocalizationImpl_MembersInjector implements MembersInjector<LocalizationImpl> {
  /**
   * Providers are held instead of values, so nothing is fetched until injection.
   */
  private final Provider<MShopLocalizationPreferences> mPreferencesProvider;

  private final Provider<LocaleProvider> mLocaleProvider;

  private final Provider<InitialPreferencesProviderFactory> mInitialPreferencesProviderFactoryProvider;

  private final Provider<LocalizationPickerPreferences> mLocalizationPickerPreferencesProvider;

  private final Provider<DeviceInformationFactory> mDeviceInformationFactoryProvider;

  public LocalizationImpl_MembersInjector(
      Provider<MShopLocalizationPreferences> mPreferencesProvider,
      Provider<LocaleProvider> mLocaleProvider,
      Provider<InitialPreferencesProviderFactory> mInitialPreferencesProviderFactoryProvider,
      Provider<LocalizationPickerPreferences> mLocalizationPickerPreferencesProvider,
      Provider<DeviceInformationFactory> mDeviceInformationFactoryProvider) {
    this.mPreferencesProvider = mPreferencesProvider;
    this.mLocaleProvider = mLocaleProvider;
    this.mInitialPreferencesProviderFactoryProvider = mInitialPreferencesProviderFactoryProvider;
    this.mLocalizationPickerPreferencesProvider = mLocalizationPickerPreferencesProvider;
    this.mDeviceInformationFactoryProvider = mDeviceInformationFactoryProvider;
  }

  /**
   * Static factory with the same effect as the constructor.
   */
  public static MembersInjector<LocalizationImpl> create(
      Provider<MShopLocalizationPreferences> mPreferencesProvider,
      Provider<LocaleProvider> mLocaleProvider,
      Provider<InitialPreferencesProviderFactory> mInitialPreferencesProviderFactoryProvider,
      Provider<LocalizationPickerPreferences> mLocalizationPickerPreferencesProvider,
      Provider<DeviceInformationFactory> mDeviceInformationFactoryProvider) {
    return new LocalizationImpl_MembersInjector(mPreferencesProvider, mLocaleProvider, mInitialPreferencesProviderFactoryProvider, mLocalizationPickerPreferencesProvider, mDeviceInformationFactoryProvider);
  }

  @Override
  public void injectMembers(LocalizationImpl instance) {
    // A null target fails with NullPointerException before any provider is queried.
    Objects.requireNonNull(instance, "Cannot inject members into a null reference");

    // Fields are assigned in declaration order; if a provider throws, the fields after it keep
    // their previous values.
    instance.mPreferences = mPreferencesProvider.get();
    instance.mLocaleProvider = mLocaleProvider.get();
    instance.mInitialPreferencesProviderFactory = mInitialPreferencesProviderFactoryProvider.get();
    instance.mLocalizationPickerPreferences = mLocalizationPickerPreferencesProvider.get();
    instance.mDeviceInformationFactory = mDeviceInformationFactoryProvider.get();
  }


  /**
   * Single-field setter that calls get() once on the given provider and leaves the other fields
   * unchanged.
   */
  public static void injectMPreferences(LocalizationImpl instance,
      Provider<MShopLocalizationPreferences> mPreferencesProvider) {
    instance.mPreferences = mPreferencesProvider.get();
  }

  public static void injectMLocaleProvider(LocalizationImpl instance,
      Provider<LocaleProvider> mLocaleProvider) {
    instance.mLocaleProvider = mLocaleProvider.get();
  }

  public static void injectMInitialPreferencesProviderFactory(LocalizationImpl instance,
      Provider<InitialPreferencesProviderFactory> mInitialPreferencesProviderFactoryProvider) {
    instance.mInitialPreferencesProviderFactory = mInitialPreferencesProviderFactoryProvider.get();
  }

  public static void injectMLocalizationPickerPreferences(LocalizationImpl instance,
      Provider<LocalizationPickerPreferences> mLocalizationPickerPreferencesProvider) {
    instance.mLocalizationPickerPreferences = mLocalizationPickerPreferencesProvider.get();
  }

  public static void injectMDeviceInformationFactory(LocalizationImpl instance,
      Provider<DeviceInformationFactory> mDeviceInformationFactoryProvider) {
    instance.mDeviceInformationFactory = mDeviceInformationFactoryProvider.get();
  }
}
