/*
 * Fills a GatewayFragment's two injectable fields from providers. create wraps a skin-config
 * provider and a subnav provider. injectMembers calls get on each provider and assigns
 * mSkinConfigService, then mSubnavService.
 */
package com.amazon.mShop.web;

import com.amazon.mShop.chrome.SubnavService;
import com.amazon.mShop.skin.SkinConfigService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GatewayFragment_MembersInjector implements MembersInjector<GatewayFragment> {
  private final Provider<SkinConfigService> mSkinConfigServiceProvider;

  private final Provider<SubnavService> mSubnavServiceProvider;

  public GatewayFragment_MembersInjector(
      Provider<SkinConfigService> mSkinConfigServiceProvider,
      Provider<SubnavService> mSubnavServiceProvider) {
    this.mSkinConfigServiceProvider = mSkinConfigServiceProvider;
    this.mSubnavServiceProvider = mSubnavServiceProvider;
  }

  public static MembersInjector<GatewayFragment> create(
      Provider<SkinConfigService> mSkinConfigServiceProvider,
      Provider<SubnavService> mSubnavServiceProvider) {
    return new GatewayFragment_MembersInjector(mSkinConfigServiceProvider, mSubnavServiceProvider);
  }

  @Override
  public void injectMembers(GatewayFragment instance) {
    // A null target throws before either provider is consulted, so no provider work happens for
    // it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider afresh, so whether fragments share an instance depends on the
    // provider.
    instance.mSkinConfigService = mSkinConfigServiceProvider.get();
    instance.mSubnavService = mSubnavServiceProvider.get();
  }
}
