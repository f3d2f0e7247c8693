/*
 * Fills both preference fields of a LocalizationStartupActionExecutor after it exists, the path
 * its no-argument constructor takes through the localization component; the two-argument
 * constructor sets the same fields directly. The fields are package-visible so this injector, in
 * the same package, can write them. executeSavedActionAndDelete reads them later: clearPreferences
 * on one for CLEAR_PREFERENCES, setLowConfidenceMatch on the other for SHOW_PICKER.
 */
package com.amazon.shopkit.service.localization.impl.util.startupaction;

import com.amazon.shopkit.service.localization.impl.preferences.MShopLocalizationPreferences;
import com.amazon.shopkit.service.localization.impl.startup.LocalizationPickerPreferences;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets the preferences fields of a LocalizationStartupActionExecutor that already exists.
 */
public final class LocalizationStartupActionExecutor_MembersInjector implements MembersInjector<LocalizationStartupActionExecutor> {
  private final Provider<MShopLocalizationPreferences> mLocalizationPreferencesProvider;

  private final Provider<LocalizationPickerPreferences> mLocalizationPickerPreferencesProvider;

  public LocalizationStartupActionExecutor_MembersInjector(Provider<MShopLocalizationPreferences> mLocalizationPreferencesProvider, Provider<LocalizationPickerPreferences> mLocalizationPickerPreferencesProvider) {
    assert mLocalizationPreferencesProvider != null;
    this.mLocalizationPreferencesProvider = mLocalizationPreferencesProvider;
    assert mLocalizationPickerPreferencesProvider != null;
    this.mLocalizationPickerPreferencesProvider = mLocalizationPickerPreferencesProvider;
  }

  public static MembersInjector<LocalizationStartupActionExecutor> create(Provider<MShopLocalizationPreferences> mLocalizationPreferencesProvider, Provider<LocalizationPickerPreferences> mLocalizationPickerPreferencesProvider) {
    return new LocalizationStartupActionExecutor_MembersInjector(mLocalizationPreferencesProvider, mLocalizationPickerPreferencesProvider);
  }

  @Override
  public void injectMembers(LocalizationStartupActionExecutor instance) {
    // A null target throws before either provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Localization preferences are set before picker preferences; if the second provider throws,
    // the first field stays set.
    instance.mLocalizationPreferences = mLocalizationPreferencesProvider.get();
    instance.mLocalizationPickerPreferences = mLocalizationPickerPreferencesProvider.get();
  }
}
