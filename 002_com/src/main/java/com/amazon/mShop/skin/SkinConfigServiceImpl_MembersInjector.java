/*
 * Sets the mLocalization field of an already built SkinConfigServiceImpl from one Localization
 * provider, held since construction. Each injectMembers call reads the provider again. A null
 * target throws NullPointerException.
 */
package com.amazon.mShop.skin;

import com.amazon.shopkit.service.localization.Localization;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SkinConfigServiceImpl_MembersInjector implements MembersInjector<SkinConfigServiceImpl> {
  private final Provider<Localization> mLocalizationProvider;

  public SkinConfigServiceImpl_MembersInjector(Provider<Localization> mLocalizationProvider) {  
    assert mLocalizationProvider != null;
    this.mLocalizationProvider = mLocalizationProvider;
  }

  public static MembersInjector<SkinConfigServiceImpl> create(Provider<Localization> mLocalizationProvider) {  
    return new SkinConfigServiceImpl_MembersInjector(mLocalizationProvider);
  }

  @Override
  public void injectMembers(SkinConfigServiceImpl instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The field is written directly from this class, so it must not be private. Repeated injection
    // replaces the earlier Localization.
    instance.mLocalization = mLocalizationProvider.get();
  }
}
