/*
 * Covers field injection, the path that LocalizationPreferenceManagerImpl's no-argument
 * constructor takes through the localization component, as opposed to its preferences constructor.
 */
package com.amazon.shopkit.service.localization.impl.util;

import com.amazon.shopkit.service.localization.impl.preferences.MShopLocalizationPreferences;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets the preferences field of a LocalizationPreferenceManagerImpl that already exists.
 */
public final class LocalizationPreferenceManagerImpl_MembersInjector implements MembersInjector<LocalizationPreferenceManagerImpl> {
  private final Provider<MShopLocalizationPreferences> mLocalizationPreferencesProvider;

  public LocalizationPreferenceManagerImpl_MembersInjector(Provider<MShopLocalizationPreferences> mLocalizationPreferencesProvider) {
    assert mLocalizationPreferencesProvider != null;
    this.mLocalizationPreferencesProvider = mLocalizationPreferencesProvider;
  }

  public static MembersInjector<LocalizationPreferenceManagerImpl> create(Provider<MShopLocalizationPreferences> mLocalizationPreferencesProvider) {
    return new LocalizationPreferenceManagerImpl_MembersInjector(mLocalizationPreferencesProvider);
  }

  @Override
  public void injectMembers(LocalizationPreferenceManagerImpl instance) {
    // A null target is refused with a NullPointerException before the provider is asked, so
    // nothing is fetched for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call takes a fresh value from the provider, so injecting the same object twice can
    // replace the field with a different instance unless the provider returns the same one.
    instance.mLocalizationPreferences = mLocalizationPreferencesProvider.get();
  }
}
