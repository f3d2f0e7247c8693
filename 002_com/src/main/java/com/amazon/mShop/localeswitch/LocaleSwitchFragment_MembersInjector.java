/*
 * Fills the mLocalization field of a LocaleSwitchFragment from the Localization provider given at
 * construction or through create, and asks that provider once per injectMembers call.
 */
package com.amazon.mShop.localeswitch;

import com.amazon.shopkit.service.localization.Localization;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocaleSwitchFragment_MembersInjector implements MembersInjector<LocaleSwitchFragment> {
  private final Provider<Localization> mLocalizationProvider;

  public LocaleSwitchFragment_MembersInjector(Provider<Localization> mLocalizationProvider) {  
    // This check runs only when Java assertions are enabled; otherwise a null provider is stored
    // and fails at the first injectMembers.
    assert mLocalizationProvider != null;
    this.mLocalizationProvider = mLocalizationProvider;
  }

  public static MembersInjector<LocaleSwitchFragment> create(Provider<Localization> mLocalizationProvider) {  
      return new LocaleSwitchFragment_MembersInjector(mLocalizationProvider);
  }

  @Override
  public void injectMembers(LocaleSwitchFragment instance) {  
    // A null target throws before the provider is asked, so no Localization is fetched for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mLocalization = mLocalizationProvider.get();
  }
}
