/*
 * Lets Dagger build LocalizationStartupServiceImpl through its two-argument constructor, which
 * hands both preference objects straight to a new LocalizationStartupActionExecutor instead of
 * having the executor inject itself from the localization component. Each get() reads both
 * providers again.
 */
package com.amazon.shopkit.service.localization.impl.util;

import com.amazon.shopkit.service.localization.impl.preferences.MShopLocalizationPreferences;
import com.amazon.shopkit.service.localization.impl.startup.LocalizationPickerPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Creates a new LocalizationStartupServiceImpl on every get(), with what its providers give then.
 */
public final class LocalizationStartupServiceImpl_Factory implements Factory<LocalizationStartupServiceImpl> {
  private final Provider<MShopLocalizationPreferences> localizationPreferencesProvider;

  private final Provider<LocalizationPickerPreferences> localizationPickerPreferencesProvider;

  public LocalizationStartupServiceImpl_Factory(Provider<MShopLocalizationPreferences> localizationPreferencesProvider, Provider<LocalizationPickerPreferences> localizationPickerPreferencesProvider) {
    // Assertions run only when enabled; with them off, a null provider is stored and fails only
    // when get() calls it.
    assert localizationPreferencesProvider != null;
    this.localizationPreferencesProvider = localizationPreferencesProvider;
    assert localizationPickerPreferencesProvider != null;
    this.localizationPickerPreferencesProvider = localizationPickerPreferencesProvider;
  }

  @Override
  public LocalizationStartupServiceImpl get() {
    // Arguments are read in declared order, localization preferences then picker preferences; the
    // two provider types differ, so passing them swapped would not compile.
    return new LocalizationStartupServiceImpl(localizationPreferencesProvider.get(), localizationPickerPreferencesProvider.get());
  }

  public static Factory<LocalizationStartupServiceImpl> create(Provider<MShopLocalizationPreferences> localizationPreferencesProvider, Provider<LocalizationPickerPreferences> localizationPickerPreferencesProvider) {
    return new LocalizationStartupServiceImpl_Factory(localizationPreferencesProvider, localizationPickerPreferencesProvider);
  }
}
