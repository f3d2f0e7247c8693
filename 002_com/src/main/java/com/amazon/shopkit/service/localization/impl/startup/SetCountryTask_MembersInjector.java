/*
 * Used when the dependency graph is asked to fill a SetCountryTask: create or the constructor
 * keeps the provider, and each injectMembers call rejects a null task before storing one value
 * fetched from it.
 */
package com.amazon.shopkit.service.localization.impl.startup;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets the picker preferences field of a SetCountryTask that already exists.
 */
public final class SetCountryTask_MembersInjector implements MembersInjector<SetCountryTask> {
  private final Provider<LocalizationPickerPreferences> mLocalizationPickerPreferencesProvider;

  public SetCountryTask_MembersInjector(Provider<LocalizationPickerPreferences> mLocalizationPickerPreferencesProvider) {
    assert mLocalizationPickerPreferencesProvider != null;
    this.mLocalizationPickerPreferencesProvider = mLocalizationPickerPreferencesProvider;
  }

  public static MembersInjector<SetCountryTask> create(Provider<LocalizationPickerPreferences> mLocalizationPickerPreferencesProvider) {
    return new SetCountryTask_MembersInjector(mLocalizationPickerPreferencesProvider);
  }

  @Override
  public void injectMembers(SetCountryTask instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked again on every injection, so whether tasks share one preferences
    // object depends on how that provider is scoped.
    instance.mLocalizationPickerPreferences = mLocalizationPickerPreferencesProvider.get();
  }
}
