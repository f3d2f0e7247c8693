/*
 * Builds a LocaleProvider from the localization preferences, the device information factory and
 * the picker parameter. Each get() asks the three providers in that order and hands their results
 * to the constructor, so nothing is shared between two gets except what the providers themselves
 * share.
 */
package com.amazon.shopkit.service.localization.impl.preferences;

import com.amazon.shopkit.service.localization.impl.startup.LocalizationPickerParameter;
import com.amazon.shopkit.service.localization.impl.util.DeviceInformationFactory;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Creates a new LocaleProvider on every get(), with what its providers give then.
 */
public final class LocaleProvider_Factory implements Factory<LocaleProvider> {
  private final Provider<MShopLocalizationPreferences> localizationPreferencesProvider;

  private final Provider<DeviceInformationFactory> deviceInformationFactoryProvider;

  /**
   * Comes last here, while InitialPreferencesProviderFactory_Factory takes the picker parameter
   * second; each follows its own class's constructor order.
   */
  private final Provider<LocalizationPickerParameter> localizationPickerParameterProvider;

  public LocaleProvider_Factory(Provider<MShopLocalizationPreferences> localizationPreferencesProvider, Provider<DeviceInformationFactory> deviceInformationFactoryProvider, Provider<LocalizationPickerParameter> localizationPickerParameterProvider) {
    assert localizationPreferencesProvider != null;
    this.localizationPreferencesProvider = localizationPreferencesProvider;
    assert deviceInformationFactoryProvider != null;
    this.deviceInformationFactoryProvider = deviceInformationFactoryProvider;
    assert localizationPickerParameterProvider != null;
    this.localizationPickerParameterProvider = localizationPickerParameterProvider;
  }

  @Override
  public LocaleProvider get() {
    // Neither the providers' results nor the new LocaleProvider are checked for null.
    return new LocaleProvider(localizationPreferencesProvider.get(), deviceInformationFactoryProvider.get(), localizationPickerParameterProvider.get());
  }

  public static Factory<LocaleProvider> create(Provider<MShopLocalizationPreferences> localizationPreferencesProvider, Provider<DeviceInformationFactory> deviceInformationFactoryProvider, Provider<LocalizationPickerParameter> localizationPickerParameterProvider) {
    return new LocaleProvider_Factory(localizationPreferencesProvider, deviceInformationFactoryProvider, localizationPickerParameterProvider);
  }
}
