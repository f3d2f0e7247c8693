/*
 * Fills the Localization field of an AndroidHttpUrlDeepLinkModule from a Provider, either through
 * an instance made by create or through the static helper.
 */
package com.amazon.mShop.httpUrlDeepLink.shopkit;

import com.amazon.shopkit.service.localization.Localization;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AndroidHttpUrlDeepLinkModule_MembersInjector implements MembersInjector<AndroidHttpUrlDeepLinkModule> {
  private final Provider<Localization> mLocalizationProvider;

  public AndroidHttpUrlDeepLinkModule_MembersInjector(Provider<Localization> mLocalizationProvider) {
    this.mLocalizationProvider = mLocalizationProvider;
  }

  public static MembersInjector<AndroidHttpUrlDeepLinkModule> create(Provider<Localization> mLocalizationProvider) {
      return new AndroidHttpUrlDeepLinkModule_MembersInjector(mLocalizationProvider);
  }

  @Override
  public void injectMembers(AndroidHttpUrlDeepLinkModule instance) {
    // A null target fails at once with a NullPointerException, before the provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mLocalization = mLocalizationProvider.get();
  }

  /**
   * The static form skips the null check, so a null instance fails on the field write instead.
   */
  public static void injectMLocalization(AndroidHttpUrlDeepLinkModule instance, Provider<Localization> mLocalizationProvider) {
    instance.mLocalization = mLocalizationProvider.get();
  }
}
