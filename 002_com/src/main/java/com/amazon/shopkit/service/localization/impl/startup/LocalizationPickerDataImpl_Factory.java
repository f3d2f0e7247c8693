/*
 * Builds a LocalizationPickerDataImpl through its one-argument constructor, so these instances
 * skip the component lookup that the no-argument constructor does.
 */
package com.amazon.shopkit.service.localization.impl.startup;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Creates a new LocalizationPickerDataImpl on every get(), with the picker preferences its provider gives then.
 */
public final class LocalizationPickerDataImpl_Factory implements Factory<LocalizationPickerDataImpl> {
  private final Provider<LocalizationPickerPreferences> localizationPickerPreferencesProvider;

  public LocalizationPickerDataImpl_Factory(Provider<LocalizationPickerPreferences> localizationPickerPreferencesProvider) {
    assert localizationPickerPreferencesProvider != null;
    this.localizationPickerPreferencesProvider = localizationPickerPreferencesProvider;
  }

  @Override
  public LocalizationPickerDataImpl get() {
    // Each instance gets its own preferences object, but isLocalizationPickerTaskAdded reads the
    // stored low-confidence flag on every call, so all instances agree.
    return new LocalizationPickerDataImpl(localizationPickerPreferencesProvider.get());
  }

  public static Factory<LocalizationPickerDataImpl> create(Provider<LocalizationPickerPreferences> localizationPickerPreferencesProvider) {
    return new LocalizationPickerDataImpl_Factory(localizationPickerPreferencesProvider);
  }
}
