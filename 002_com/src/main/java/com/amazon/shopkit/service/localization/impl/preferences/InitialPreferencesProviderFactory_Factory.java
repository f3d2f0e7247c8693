/*
 * Builds an InitialPreferencesProviderFactory from four inputs: the localization preferences, the
 * picker parameter, the device information factory and the locale provider. Each get() asks all
 * four providers in that order and passes their results straight to the constructor, with no null
 * check on them, unlike the module's provides factories. create() and the constructor take the
 * providers in the same order as the built class's constructor.
 */
package com.amazon.shopkit.service.localization.impl.preferences;

import com.amazon.shopkit.service.localization.impl.startup.LocalizationPickerParameter;
import com.amazon.shopkit.service.localization.impl.util.DeviceInformationFactory;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Creates a new InitialPreferencesProviderFactory on every get(), with what its providers give then.
 */
public final class InitialPreferencesProviderFactory_Factory implements Factory<InitialPreferencesProviderFactory> {
  private final Provider<MShopLocalizationPreferences> localizationPreferencesProvider;

  private final Provider<LocalizationPickerParameter> localizationPickerParameterProvider;

  private final Provider<DeviceInformationFactory> deviceInformationFactoryProvider;

  /**
   * The only dependency here that is itself built from other localization classes, since the
   * locale provider needs the preferences, the device information factory and the picker
   * parameter.
   */
  private final Provider<LocaleProvider> localeProviderProvider;

  public InitialPreferencesProviderFactory_Factory(Provider<MShopLocalizationPreferences> localizationPreferencesProvider, Provider<LocalizationPickerParameter> localizationPickerParameterProvider, Provider<DeviceInformationFactory> deviceInformationFactoryProvider, Provider<LocaleProvider> localeProviderProvider) {
    assert localizationPreferencesProvider != null;
    this.localizationPreferencesProvider = localizationPreferencesProvider;
    assert localizationPickerParameterProvider != null;
    this.localizationPickerParameterProvider = localizationPickerParameterProvider;
    assert deviceInformationFactoryProvider != null;
    this.deviceInformationFactoryProvider = deviceInformationFactoryProvider;
    assert localeProviderProvider != null;
    this.localeProviderProvider = localeProviderProvider;
  }

  @Override
  public InitialPreferencesProviderFactory get() {
    // Every call asks each provider anew, so if a provider makes new objects, each factory built
    // here gets its own; for example, a LocalizationPickerParameter_Factory behind
    // localizationPickerParameterProvider yields a parameter whose match flags start false.
    return new InitialPreferencesProviderFactory(localizationPreferencesProvider.get(), localizationPickerParameterProvider.get(), deviceInformationFactoryProvider.get(), localeProviderProvider.get());
  }

  /**
   * Argument order here is preferences, picker parameter, device information, locale, which
   * differs from LocaleProvider_Factory.create; the distinct types keep a swap from compiling.
   */
  public static Factory<InitialPreferencesProviderFactory> create(Provider<MShopLocalizationPreferences> localizationPreferencesProvider, Provider<LocalizationPickerParameter> localizationPickerParameterProvider, Provider<DeviceInformationFactory> deviceInformationFactoryProvider, Provider<LocaleProvider> localeProviderProvider) {
    return new InitialPreferencesProviderFactory_Factory(localizationPreferencesProvider, localizationPickerParameterProvider, deviceInformationFactoryProvider, localeProviderProvider);
  }
}
