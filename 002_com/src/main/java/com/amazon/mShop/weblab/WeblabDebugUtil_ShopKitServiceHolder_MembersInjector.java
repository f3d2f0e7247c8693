/*
 * Fills the mLocalization field of a WeblabDebugUtil.ShopKitServiceHolder. The constructor and
 * create only store the Localization provider, and each injectMembers call asks it for a value.
 */
package com.amazon.mShop.weblab;

import com.amazon.shopkit.service.localization.Localization;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WeblabDebugUtil_ShopKitServiceHolder_MembersInjector
    implements MembersInjector<WeblabDebugUtil.ShopKitServiceHolder> {
  private final Provider<Localization> mLocalizationProvider;

  public WeblabDebugUtil_ShopKitServiceHolder_MembersInjector(
      Provider<Localization> mLocalizationProvider) {
    assert mLocalizationProvider != null;
    this.mLocalizationProvider = mLocalizationProvider;
  }

  public static MembersInjector<WeblabDebugUtil.ShopKitServiceHolder> create(
      Provider<Localization> mLocalizationProvider) {
    return new WeblabDebugUtil_ShopKitServiceHolder_MembersInjector(mLocalizationProvider);
  }

  @Override
  public void injectMembers(WeblabDebugUtil.ShopKitServiceHolder instance) {
    // A null holder fails here, before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked again on every injection, so whether holders share one Localization
    // depends on what the provider returns.
    instance.mLocalization = mLocalizationProvider.get();
  }
}
