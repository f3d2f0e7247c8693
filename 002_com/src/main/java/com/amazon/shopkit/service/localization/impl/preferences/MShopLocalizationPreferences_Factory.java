package com.amazon.shopkit.service.localization.impl.preferences;

import android.app.Application;

import com.amazon.internationalization.service.localizationconfiguration.LocalizationConfigurationService;
import com.amazon.mShop.mozart.MozartDebugPreferencesService;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Always builds through the injected constructor, so the data store always comes from
 * LocalizationDataStore.getInstance.
 */
public final class MShopLocalizationPreferences_Factory implements Factory<MShopLocalizationPreferences> {
  private final MembersInjector<MShopLocalizationPreferences> mShopLocalizationPreferencesMembersInjector;
  private final Provider<Application> contextProvider;
  private final Provider<LocalizationConfigurationService> localizationConfigurationServiceProvider;
  private final Provider<MozartDebugPreferencesService> mozartDebugPreferencesProvider;

  public MShopLocalizationPreferences_Factory(
      MembersInjector<MShopLocalizationPreferences> mShopLocalizationPreferencesMembersInjector,
      Provider<Application> contextProvider,
      Provider<LocalizationConfigurationService> localizationConfigurationServiceProvider,
      Provider<MozartDebugPreferencesService> mozartDebugPreferencesProvider) {
    this.mShopLocalizationPreferencesMembersInjector = mShopLocalizationPreferencesMembersInjector;
    this.contextProvider = contextProvider;
    this.localizationConfigurationServiceProvider = localizationConfigurationServiceProvider;
    this.mozartDebugPreferencesProvider = mozartDebugPreferencesProvider;
  }

  @Override
  public MShopLocalizationPreferences get() {
    // The constructor runs first, then member injection runs on the finished object. Every get()
    // creates a new instance, so sharing one instance depends on how this factory is wrapped.
    return MembersInjectors.injectMembers(
        mShopLocalizationPreferencesMembersInjector,
        new MShopLocalizationPreferences(
            contextProvider.get(),
            localizationConfigurationServiceProvider.get(),
            mozartDebugPreferencesProvider.get()));
  }

  /**
   * The providers are only stored here. Dependencies are resolved when get() is called.
   */
  public static Factory<MShopLocalizationPreferences> create(
      MembersInjector<MShopLocalizationPreferences> mShopLocalizationPreferencesMembersInjector,
      Provider<Application> contextProvider,
      Provider<LocalizationConfigurationService> localizationConfigurationServiceProvider,
      Provider<MozartDebugPreferencesService> mozartDebugPreferencesProvider) {
    return new MShopLocalizationPreferences_Factory(
        mShopLocalizationPreferencesMembersInjector, contextProvider, localizationConfigurationServiceProvider, mozartDebugPreferencesProvider);
  }
}
