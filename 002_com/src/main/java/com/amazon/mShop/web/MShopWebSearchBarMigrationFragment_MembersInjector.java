/*
 * Dagger members injector for MShopWebSearchBarMigrationFragment that holds a SkinConfigService
 * Provider and, in injectMembers, sets the fragment's mSkinConfigService from that provider after
 * rejecting a null target.
 */
package com.amazon.mShop.web;

import com.amazon.mShop.skin.SkinConfigService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MShopWebSearchBarMigrationFragment_MembersInjector
    implements MembersInjector<MShopWebSearchBarMigrationFragment> {
  private final Provider<SkinConfigService> mSkinConfigServiceProvider;

  public MShopWebSearchBarMigrationFragment_MembersInjector(
      Provider<SkinConfigService> mSkinConfigServiceProvider) {
    // Checked only when assertions are enabled, so a null provider is otherwise kept until
    // injectMembers calls get().
    assert mSkinConfigServiceProvider != null;
    this.mSkinConfigServiceProvider = mSkinConfigServiceProvider;
  }

  public static MembersInjector<MShopWebSearchBarMigrationFragment> create(
      Provider<SkinConfigService> mSkinConfigServiceProvider) {
    return new MShopWebSearchBarMigrationFragment_MembersInjector(mSkinConfigServiceProvider);
  }

  @Override
  public void injectMembers(MShopWebSearchBarMigrationFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls get() again, so whether instances are shared depends on the provider's
    // scope.
    instance.mSkinConfigService = mSkinConfigServiceProvider.get();
  }
}
