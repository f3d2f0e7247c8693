/*
 * Fills the package-private preferences field of a LocalizationPickerDataImpl that was made
 * without it, taking a value from the provider on each call to injectMembers.
 */
package com.amazon.shopkit.service.localization.impl.startup;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets the picker preferences field of a LocalizationPickerDataImpl that already exists.
 */
public final class LocalizationPickerDataImpl_MembersInjector implements MembersInjector<LocalizationPickerDataImpl> {
  private final Provider<LocalizationPickerPreferences> mLocalizationPickerPreferencesProvider;

  public LocalizationPickerDataImpl_MembersInjector(Provider<LocalizationPickerPreferences> mLocalizationPickerPreferencesProvider) {
    assert mLocalizationPickerPreferencesProvider != null;
    this.mLocalizationPickerPreferencesProvider = mLocalizationPickerPreferencesProvider;
  }

  public static MembersInjector<LocalizationPickerDataImpl> create(Provider<LocalizationPickerPreferences> mLocalizationPickerPreferencesProvider) {
    return new LocalizationPickerDataImpl_MembersInjector(mLocalizationPickerPreferencesProvider);
  }

  @Override
  public void injectMembers(LocalizationPickerDataImpl instance) {
    // A null instance fails at once with its own message instead of at the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Overwrites any preferences already set, including one passed to the one-argument
    // constructor, with a fresh value from the provider.
    instance.mLocalizationPickerPreferences = mLocalizationPickerPreferencesProvider.get();
  }
}
