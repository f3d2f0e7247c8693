/*
 * Fills SunsetJsonParser's package-visible Localization field from a provider, which is the field
 * the parser's constructor populates through its subcomponent.
 */
package com.amazon.mShop.sunsetting.control;

import com.amazon.shopkit.service.localization.Localization;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SunsetJsonParser_MembersInjector implements MembersInjector<SunsetJsonParser> {
  private final Provider<Localization> mLocalizationServiceProvider;

  public SunsetJsonParser_MembersInjector(Provider<Localization> mLocalizationServiceProvider) {  
    assert mLocalizationServiceProvider != null;
    this.mLocalizationServiceProvider = mLocalizationServiceProvider;
  }

  public static MembersInjector<SunsetJsonParser> create(Provider<Localization> mLocalizationServiceProvider) {  
      return new SunsetJsonParser_MembersInjector(mLocalizationServiceProvider);
  }

  @Override
  public void injectMembers(SunsetJsonParser instance) {  
    // A null target fails fast here instead of when the field is assigned.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is queried on every injection; whether it hands out a shared or new instance is
    // decided by its binding.
    instance.mLocalizationService = mLocalizationServiceProvider.get();
  }
}
