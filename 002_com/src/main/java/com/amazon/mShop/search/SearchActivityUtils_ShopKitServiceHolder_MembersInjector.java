/*
 * Fills the mLocalization field of a SearchActivityUtils.ShopKitServiceHolder with a Localization
 * taken from the stored provider, acting as a Dagger MembersInjector.
 */
package com.amazon.mShop.search;

import com.amazon.shopkit.service.localization.Localization;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchActivityUtils_ShopKitServiceHolder_MembersInjector
    implements MembersInjector<SearchActivityUtils.ShopKitServiceHolder> {
  private final Provider<Localization> mLocalizationProvider;

  public SearchActivityUtils_ShopKitServiceHolder_MembersInjector(
      Provider<Localization> mLocalizationProvider) {
    this.mLocalizationProvider = mLocalizationProvider;
  }

  public static MembersInjector<SearchActivityUtils.ShopKitServiceHolder> create(
      Provider<Localization> mLocalizationProvider) {
    return new SearchActivityUtils_ShopKitServiceHolder_MembersInjector(mLocalizationProvider);
  }

  @Override
  public void injectMembers(SearchActivityUtils.ShopKitServiceHolder instance) {
    // A null target fails fast with NullPointerException before the provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() runs on every injection, so whether holders share one Localization depends on the
    // provider's scope.
    instance.mLocalization = mLocalizationProvider.get();
  }
}
