/*
 * Fills SunsetUpgradeFragment's package-visible Localization field from a provider, the step the
 * fragment triggers in onCreate.
 */
package com.amazon.mShop.sunsetting.control;

import com.amazon.shopkit.service.localization.Localization;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SunsetUpgradeFragment_MembersInjector implements MembersInjector<SunsetUpgradeFragment> {
  private final Provider<Localization> mLocalizationProvider;

  public SunsetUpgradeFragment_MembersInjector(Provider<Localization> mLocalizationProvider) {  
    assert mLocalizationProvider != null;
    this.mLocalizationProvider = mLocalizationProvider;
  }

  public static MembersInjector<SunsetUpgradeFragment> create(Provider<Localization> mLocalizationProvider) {  
      return new SunsetUpgradeFragment_MembersInjector(mLocalizationProvider);
  }

  @Override
  public void injectMembers(SunsetUpgradeFragment instance) {  
    // A null fragment fails fast here instead of at the field assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection queries the provider afresh.
    instance.mLocalization = mLocalizationProvider.get();
  }
}
