/*
 * Dagger members injector that sets GNOGreetingView's mSkinConfigService field from a provider.
 * create() wraps the provider, and injectMembers rejects a null instance with
 * NullPointerException. It calls get() on every injection, so whether views share one service
 * depends on the provider's scope.
 */
package com.amazon.mShop.gno;

import com.amazon.mShop.skin.SkinConfigService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GNOGreetingView_MembersInjector implements MembersInjector<GNOGreetingView> {
  private final Provider<SkinConfigService> mSkinConfigServiceProvider;

  public GNOGreetingView_MembersInjector(Provider<SkinConfigService> mSkinConfigServiceProvider) {
    assert mSkinConfigServiceProvider != null;
    this.mSkinConfigServiceProvider = mSkinConfigServiceProvider;
  }

  public static MembersInjector<GNOGreetingView> create(
      Provider<SkinConfigService> mSkinConfigServiceProvider) {
    return new GNOGreetingView_MembersInjector(mSkinConfigServiceProvider);
  }

  @Override
  public void injectMembers(GNOGreetingView instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mSkinConfigService = mSkinConfigServiceProvider.get();
  }
}
