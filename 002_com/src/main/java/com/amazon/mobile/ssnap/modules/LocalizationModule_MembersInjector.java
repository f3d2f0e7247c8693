/*
 * Sets LocalizationModule.mLocalization from a Dagger Provider. create wraps the constructor, and
 * injectMembers rejects a null module and then assigns one value from the provider per call. The
 * constructor's assert only checks for a null provider when Java assertions are enabled.
 */
package com.amazon.mobile.ssnap.modules;

import com.amazon.shopkit.service.localization.Localization;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocalizationModule_MembersInjector implements MembersInjector<LocalizationModule> {
  private final Provider<Localization> mLocalizationProvider;

  public LocalizationModule_MembersInjector(Provider<Localization> mLocalizationProvider) {
    assert mLocalizationProvider != null;
    this.mLocalizationProvider = mLocalizationProvider;
  }

  public static MembersInjector<LocalizationModule> create(
      Provider<Localization> mLocalizationProvider) {
    return new LocalizationModule_MembersInjector(mLocalizationProvider);
  }

  @Override
  public void injectMembers(LocalizationModule instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mLocalization = mLocalizationProvider.get();
  }
}
