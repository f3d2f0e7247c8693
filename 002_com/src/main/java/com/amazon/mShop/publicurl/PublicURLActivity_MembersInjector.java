/*
 * Sets the two injectable fields of a PublicURLActivity from Dagger providers. The constructor or
 * create stores the providers, and each injectMembers call asks every provider for a value once
 * and assigns it, so an activity gets whatever the provider returns at that moment.
 */
package com.amazon.mShop.publicurl;

import com.amazon.mShop.localization.MarketplaceSwitchUtil;
import com.amazon.shopkit.service.localization.Localization;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PublicURLActivity_MembersInjector
    implements MembersInjector<PublicURLActivity> {

  private final Provider<Localization> mLocalizationProvider;

  private final Provider<MarketplaceSwitchUtil> mMarketplaceSwitchUtilProvider;

  public PublicURLActivity_MembersInjector(
      Provider<Localization> mLocalizationProvider,
      Provider<MarketplaceSwitchUtil> mMarketplaceSwitchUtilProvider) {
    this.mLocalizationProvider = mLocalizationProvider;
    this.mMarketplaceSwitchUtilProvider = mMarketplaceSwitchUtilProvider;
  }

  /**
   * Builds a new injector on every call and keeps no shared instance.
   */
  public static MembersInjector<PublicURLActivity> create(
      Provider<Localization> mLocalizationProvider,
      Provider<MarketplaceSwitchUtil> mMarketplaceSwitchUtilProvider) {
    return new PublicURLActivity_MembersInjector(mLocalizationProvider, mMarketplaceSwitchUtilProvider);
  }

  @Override
  public void injectMembers(PublicURLActivity instance) {
    // The null check runs before either provider is asked, so a null activity never triggers a get
    // call.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The localization value is fetched and assigned before the marketplace switch utility.
    instance.mLocalization = mLocalizationProvider.get();
    instance.mMarketplaceSwitchUtil = mMarketplaceSwitchUtilProvider.get();
  }
}
