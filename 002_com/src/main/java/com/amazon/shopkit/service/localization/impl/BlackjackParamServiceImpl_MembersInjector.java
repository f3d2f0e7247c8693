/*
 * Fills the three dependency fields of a BlackjackParamServiceImpl from Dagger Providers. The
 * constructor, or the equivalent static create, stores one Provider per field. Each injectMembers
 * call then asks every Provider for a value and assigns the preferences, device-information
 * factory and picker-parameter fields in that order. The static inject methods set a single field
 * each. These fields are assigned directly, so they cannot be private in the target class.
 */
package com.amazon.shopkit.service.localization.impl;

import com.amazon.shopkit.service.localization.impl.preferences.MShopLocalizationPreferences;
import com.amazon.shopkit.service.localization.impl.startup.LocalizationPickerParameter;
import com.amazon.shopkit.service.localization.impl.util.DeviceInformationFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BlackjackParamServiceImpl_MembersInjector implements MembersInjector<BlackjackParamServiceImpl> {
  private final Provider<MShopLocalizationPreferences> mLocalizationPreferencesProvider;

  private final Provider<DeviceInformationFactory> mDeviceInformationFactoryProvider;

  private final Provider<LocalizationPickerParameter> mLocalizationPickerParameterProvider;

  public BlackjackParamServiceImpl_MembersInjector(
      Provider<MShopLocalizationPreferences> mLocalizationPreferencesProvider,
      Provider<DeviceInformationFactory> mDeviceInformationFactoryProvider,
      Provider<LocalizationPickerParameter> mLocalizationPickerParameterProvider) {
    this.mLocalizationPreferencesProvider = mLocalizationPreferencesProvider;
    this.mDeviceInformationFactoryProvider = mDeviceInformationFactoryProvider;
    this.mLocalizationPickerParameterProvider = mLocalizationPickerParameterProvider;
  }

  /**
   * The returned injector keeps the Providers, not their values, so each later injectMembers call
   * asks them again.
   */
  public static MembersInjector<BlackjackParamServiceImpl> create(
      Provider<MShopLocalizationPreferences> mLocalizationPreferencesProvider,
      Provider<DeviceInformationFactory> mDeviceInformationFactoryProvider,
      Provider<LocalizationPickerParameter> mLocalizationPickerParameterProvider) {
    return new BlackjackParamServiceImpl_MembersInjector(mLocalizationPreferencesProvider, mDeviceInformationFactoryProvider, mLocalizationPickerParameterProvider);
  }

  @Override
  public void injectMembers(BlackjackParamServiceImpl instance) {
    // A null target fails at once with a clear message, before any Provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The values are fetched here at injection time, not when the injector was built.
    instance.mLocalizationPreferences = mLocalizationPreferencesProvider.get();
    instance.mDeviceInformationFactory = mDeviceInformationFactoryProvider.get();
    instance.mLocalizationPickerParameter = mLocalizationPickerParameterProvider.get();
  }

  /**
   * Unlike injectMembers, the single-field helpers do not check the instance, so a null instance
   * surfaces as a NullPointerException on the assignment.
   */
  public static void injectMLocalizationPreferences(BlackjackParamServiceImpl instance,
      Provider<MShopLocalizationPreferences> mLocalizationPreferencesProvider) {
    instance.mLocalizationPreferences = mLocalizationPreferencesProvider.get();
  }

  public static void injectMDeviceInformationFactory(BlackjackParamServiceImpl instance,
      Provider<DeviceInformationFactory> mDeviceInformationFactoryProvider) {
    instance.mDeviceInformationFactory = mDeviceInformationFactoryProvider.get();
  }

  public static void injectMLocalizationPickerParameter(BlackjackParamServiceImpl instance,
      Provider<LocalizationPickerParameter> mLocalizationPickerParameterProvider) {
    instance.mLocalizationPickerParameter = mLocalizationPickerParameterProvider.get();
  }
}
