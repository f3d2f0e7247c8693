/*
 * Lets Dagger build LocalizationPreferenceManagerImpl through its preferences constructor, so the
 * no-argument constructor's component lookup is not used; the provider is read anew on each get().
 */
package com.amazon.shopkit.service.localization.impl.util;

import com.amazon.shopkit.service.localization.impl.preferences.MShopLocalizationPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Creates a new LocalizationPreferenceManagerImpl on every get(), with the preferences its provider gives then.
 */
public final class LocalizationPreferenceManagerImpl_Factory implements Factory<LocalizationPreferenceManagerImpl> {
  private final Provider<MShopLocalizationPreferences> localizationPreferencesProvider;

  public LocalizationPreferenceManagerImpl_Factory(Provider<MShopLocalizationPreferences> localizationPreferencesProvider) {
    // The check runs only when the JVM enables assertions; otherwise a null provider is stored and
    // shows up as a NullPointerException on the first get().
    assert localizationPreferencesProvider != null;
    this.localizationPreferencesProvider = localizationPreferencesProvider;
  }

  @Override
  public LocalizationPreferenceManagerImpl get() {
    return new LocalizationPreferenceManagerImpl(localizationPreferencesProvider.get());
  }

  public static Factory<LocalizationPreferenceManagerImpl> create(Provider<MShopLocalizationPreferences> localizationPreferencesProvider) {
    return new LocalizationPreferenceManagerImpl_Factory(localizationPreferencesProvider);
  }
}
