/*
 * Dagger members injector for MShopWebViewContainer that holds an AppBarService Provider and, in
 * injectMembers, assigns the provider's value to the container's mAppBarService field after
 * rejecting a null target.
 */
package com.amazon.mShop.web;

import com.amazon.mShop.chrome.appbar.AppBarService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MShopWebViewContainer_MembersInjector
    implements MembersInjector<MShopWebViewContainer> {
  private final Provider<AppBarService> mAppBarServiceProvider;

  public MShopWebViewContainer_MembersInjector(Provider<AppBarService> mAppBarServiceProvider) {
    // Checked only with assertions enabled; a null provider otherwise fails later at get().
    assert mAppBarServiceProvider != null;
    this.mAppBarServiceProvider = mAppBarServiceProvider;
  }

  public static MembersInjector<MShopWebViewContainer> create(
      Provider<AppBarService> mAppBarServiceProvider) {
    return new MShopWebViewContainer_MembersInjector(mAppBarServiceProvider);
  }

  @Override
  public void injectMembers(MShopWebViewContainer instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Invoked once per injection, so the provider's scope decides whether containers share one
    // service.
    instance.mAppBarService = mAppBarServiceProvider.get();
  }
}
