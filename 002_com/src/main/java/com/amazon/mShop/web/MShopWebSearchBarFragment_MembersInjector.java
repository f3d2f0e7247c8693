/*
 * Dagger members injector that keeps a Provider of SkinConfigService from construction and, on
 * each injectMembers call, stores a newly obtained provider value in MShopWebSearchBarFragment's
 * mSkinConfigService field.
 */
package com.amazon.mShop.web;

import com.amazon.mShop.skin.SkinConfigService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MShopWebSearchBarFragment_MembersInjector
    implements MembersInjector<MShopWebSearchBarFragment> {
  private final Provider<SkinConfigService> mSkinConfigServiceProvider;

  public MShopWebSearchBarFragment_MembersInjector(
      Provider<SkinConfigService> mSkinConfigServiceProvider) {
    // The assert runs only with assertions enabled; otherwise a null provider is stored and
    // surfaces at get().
    assert mSkinConfigServiceProvider != null;
    this.mSkinConfigServiceProvider = mSkinConfigServiceProvider;
  }

  public static MembersInjector<MShopWebSearchBarFragment> create(
      Provider<SkinConfigService> mSkinConfigServiceProvider) {
    return new MShopWebSearchBarFragment_MembersInjector(mSkinConfigServiceProvider);
  }

  @Override
  public void injectMembers(MShopWebSearchBarFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls get() on every injection, so sharing of the service depends on the provider's scope.
    instance.mSkinConfigService = mSkinConfigServiceProvider.get();
  }
}
