/*
 * Fills the picker preferences of a SetCountryStagedTask, whose constructor asks for this through
 * the localization component. The provider is checked only by an assert, which runs only when Java
 * assertions are enabled; a null task fails at once with a NullPointerException.
 */
package com.amazon.shopkit.service.localization.impl.startup.stagedTask;

import com.amazon.shopkit.service.localization.impl.startup.LocalizationPickerPreferences;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets the picker preferences field of a SetCountryStagedTask that already exists.
 */
public final class SetCountryStagedTask_MembersInjector implements MembersInjector<SetCountryStagedTask> {
  private final Provider<LocalizationPickerPreferences> mLocalizationPickerPreferencesProvider;

  public SetCountryStagedTask_MembersInjector(Provider<LocalizationPickerPreferences> mLocalizationPickerPreferencesProvider) {
    assert mLocalizationPickerPreferencesProvider != null;
    this.mLocalizationPickerPreferencesProvider = mLocalizationPickerPreferencesProvider;
  }

  public static MembersInjector<SetCountryStagedTask> create(Provider<LocalizationPickerPreferences> mLocalizationPickerPreferencesProvider) {
    return new SetCountryStagedTask_MembersInjector(mLocalizationPickerPreferencesProvider);
  }

  @Override
  public void injectMembers(SetCountryStagedTask instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection asks the provider again, so the task gets whatever instance the provider's
    // scope hands out at that moment.
    instance.mLocalizationPickerPreferences = mLocalizationPickerPreferencesProvider.get();
  }
}
