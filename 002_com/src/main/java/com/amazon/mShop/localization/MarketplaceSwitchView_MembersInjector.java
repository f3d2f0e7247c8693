/*
 * Fills a MarketplaceSwitchView's two injected fields, the Localization service and the
 * MarketplaceSwitchUtil, from providers stored at construction; each injectMembers call asks both
 * providers for a value and assigns it to the view.
 */
package com.amazon.mShop.localization;

import com.amazon.shopkit.service.localization.Localization;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MarketplaceSwitchView_MembersInjector implements MembersInjector<MarketplaceSwitchView> {
  private final Provider<Localization> mLocalizationProvider;
  private final Provider<MarketplaceSwitchUtil> mMarketplaceSwitchUtilProvider;

  /**
   * The asserts only run when the JVM has assertions enabled, so without them a null provider is
   * stored and fails later, on the first injectMembers call.
   */
  public MarketplaceSwitchView_MembersInjector(Provider<Localization> mLocalizationProvider, Provider<MarketplaceSwitchUtil> mMarketplaceSwitchUtilProvider) {  
    assert mLocalizationProvider != null;
    this.mLocalizationProvider = mLocalizationProvider;
    assert mMarketplaceSwitchUtilProvider != null;
    this.mMarketplaceSwitchUtilProvider = mMarketplaceSwitchUtilProvider;
  }

  public static MembersInjector<MarketplaceSwitchView> create(Provider<Localization> mLocalizationProvider, Provider<MarketplaceSwitchUtil> mMarketplaceSwitchUtilProvider) {  
      return new MarketplaceSwitchView_MembersInjector(mLocalizationProvider, mMarketplaceSwitchUtilProvider);
  }
  

  @Override
  public void injectMembers(MarketplaceSwitchView instance) {
    // A null target is rejected before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Both fields are package-private on the view, which lets this class in the same package
    // assign them directly.
    instance.mLocalization = mLocalizationProvider.get();
    instance.mMarketplaceSwitchUtil = mMarketplaceSwitchUtilProvider.get();
  }
}
