/*
 * Builds a LocalizationPickerParameter around the picker preferences that its provider gives at
 * each get().
 */
package com.amazon.shopkit.service.localization.impl.startup;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Creates a new parameter on every get(), with the picker preferences its provider gives then.
 */
public final class LocalizationPickerParameter_Factory implements Factory<LocalizationPickerParameter> {
  private final Provider<LocalizationPickerPreferences> localizationPickerPreferencesProvider;

  public LocalizationPickerParameter_Factory(Provider<LocalizationPickerPreferences> localizationPickerPreferencesProvider) {
    assert localizationPickerPreferencesProvider != null;
    this.localizationPickerPreferencesProvider = localizationPickerPreferencesProvider;
  }

  @Override
  public LocalizationPickerParameter get() {
    // A new parameter each time, so its marketplace and locale match flags start false and are not
    // shared with earlier ones; only the low-confidence flag and query string, stored through the
    // preferences, carry over.
    return new LocalizationPickerParameter(localizationPickerPreferencesProvider.get());
  }

  public static Factory<LocalizationPickerParameter> create(Provider<LocalizationPickerPreferences> localizationPickerPreferencesProvider) {
    return new LocalizationPickerParameter_Factory(localizationPickerPreferencesProvider);
  }
}
