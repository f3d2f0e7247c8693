/*
 * Dagger members injector for SearchBar that, on each injectMembers call, rejects a null target
 * and then assigns the value from its stored SkinConfigService provider to the bar's field.
 */
package com.amazon.mShop;

import com.amazon.mShop.skin.SkinConfigService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchBar_MembersInjector implements MembersInjector<SearchBar> {
  private final Provider<SkinConfigService> mSkinConfigServiceProvider;

  public SearchBar_MembersInjector(Provider<SkinConfigService> mSkinConfigServiceProvider) {
    assert mSkinConfigServiceProvider != null;
    this.mSkinConfigServiceProvider = mSkinConfigServiceProvider;
  }

  public static MembersInjector<SearchBar> create(
      Provider<SkinConfigService> mSkinConfigServiceProvider) {
    return new SearchBar_MembersInjector(mSkinConfigServiceProvider);
  }

  @Override
  public void injectMembers(SearchBar instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is queried on every injection rather than once at construction.
    instance.mSkinConfigService = mSkinConfigServiceProvider.get();
  }
}
