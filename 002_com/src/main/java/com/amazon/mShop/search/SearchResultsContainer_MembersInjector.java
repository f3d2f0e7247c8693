/*
 * Dagger members injector that fills SearchResultsContainer's mSkinConfigService and
 * mAppBarService fields from two providers. Instances come from create or the constructor, and
 * injectMembers must be called on a container that is already constructed.
 */
package com.amazon.mShop.search;

import com.amazon.mShop.chrome.appbar.AppBarService;
import com.amazon.mShop.skin.SkinConfigService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchResultsContainer_MembersInjector implements MembersInjector<SearchResultsContainer> {
  private final Provider<SkinConfigService> mSkinConfigServiceProvider;

  private final Provider<AppBarService> mAppBarServiceProvider;

  public SearchResultsContainer_MembersInjector(
      Provider<SkinConfigService> mSkinConfigServiceProvider,
      Provider<AppBarService> mAppBarServiceProvider) {
    // These asserts only run when JVM assertions are enabled; otherwise a null provider fails
    // later, in injectMembers.
    assert mSkinConfigServiceProvider != null;
    this.mSkinConfigServiceProvider = mSkinConfigServiceProvider;
    assert mAppBarServiceProvider != null;
    this.mAppBarServiceProvider = mAppBarServiceProvider;
  }

  public static MembersInjector<SearchResultsContainer> create(
      Provider<SkinConfigService> mSkinConfigServiceProvider,
      Provider<AppBarService> mAppBarServiceProvider) {
    return new SearchResultsContainer_MembersInjector(mSkinConfigServiceProvider, mAppBarServiceProvider);
  }

  @Override
  public void injectMembers(SearchResultsContainer instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks its provider again, so whether instances share one service object depends on
    // the provider's scope.
    instance.mSkinConfigService = mSkinConfigServiceProvider.get();
    instance.mAppBarService = mAppBarServiceProvider.get();
  }
}
