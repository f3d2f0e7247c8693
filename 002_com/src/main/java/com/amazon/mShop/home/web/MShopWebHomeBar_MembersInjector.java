/*
 * Sets the localization, skin-config and optional MBP service fields of an existing
 * MShopWebHomeBar by pulling one value from each of three providers. The providers are captured at
 * construction, directly or through create, and are queried only when injectMembers runs.
 */
package com.amazon.mShop.home.web;

import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.mbp.api.MBPService;
import com.amazon.shopkit.runtime.OptionalService;
import com.amazon.shopkit.service.localization.Localization;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MShopWebHomeBar_MembersInjector implements MembersInjector<MShopWebHomeBar> {
  private final Provider<Localization> mLocalizationProvider;

  private final Provider<SkinConfigService> mSkinConfigServiceProvider;

  private final Provider<OptionalService<MBPService>> mMbpServiceProvider;

  /**
   * Only stores the providers, and none is called here, so each dependency is fetched at injection
   * time.
   */
  public MShopWebHomeBar_MembersInjector(Provider<Localization> mLocalizationProvider,
      Provider<SkinConfigService> mSkinConfigServiceProvider,
      Provider<OptionalService<MBPService>> mMbpServiceProvider) {
    this.mLocalizationProvider = mLocalizationProvider;
    this.mSkinConfigServiceProvider = mSkinConfigServiceProvider;
    this.mMbpServiceProvider = mMbpServiceProvider;
  }

  public static MembersInjector<MShopWebHomeBar> create(
      Provider<Localization> mLocalizationProvider,
      Provider<SkinConfigService> mSkinConfigServiceProvider,
      Provider<OptionalService<MBPService>> mMbpServiceProvider) {
    return new MShopWebHomeBar_MembersInjector(mLocalizationProvider, mSkinConfigServiceProvider, mMbpServiceProvider);
  }

  @Override
  public void injectMembers(MShopWebHomeBar instance) {
    // A null target is rejected before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get runs once per injectMembers call, so injecting twice queries every provider again.
    instance.mLocalization = mLocalizationProvider.get();
    instance.mSkinConfigService = mSkinConfigServiceProvider.get();
    instance.mMbpService = mMbpServiceProvider.get();
  }
}
