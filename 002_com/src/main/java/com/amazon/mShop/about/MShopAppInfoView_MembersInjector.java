/*
 * Fills the two injectable fields of an MShopAppInfoView from Dagger providers. The constructor or
 * create stores one provider per field, and each injectMembers call takes a value from each
 * provider and writes it straight into the view's fields.
 */
package com.amazon.mShop.about;

import com.amazon.mbp.api.MBPService;
import com.amazon.shopkit.runtime.OptionalService;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MShopAppInfoView_MembersInjector implements MembersInjector<MShopAppInfoView> {
  private final Provider<MarketplaceResources> mMarketplaceResourcesProvider;

  private final Provider<OptionalService<MBPService>> mMbpServiceProvider;

  public MShopAppInfoView_MembersInjector(
      Provider<MarketplaceResources> mMarketplaceResourcesProvider,
      Provider<OptionalService<MBPService>> mMbpServiceProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and the failure shows up later, on get.
    assert mMarketplaceResourcesProvider != null;
    this.mMarketplaceResourcesProvider = mMarketplaceResourcesProvider;
    assert mMbpServiceProvider != null;
    this.mMbpServiceProvider = mMbpServiceProvider;
  }

  public static MembersInjector<MShopAppInfoView> create(
      Provider<MarketplaceResources> mMarketplaceResourcesProvider,
      Provider<OptionalService<MBPService>> mMbpServiceProvider) {
    return new MShopAppInfoView_MembersInjector(mMarketplaceResourcesProvider, mMbpServiceProvider);
  }

  @Override
  public void injectMembers(MShopAppInfoView instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in order, so a provider that throws leaves the later field unchanged.
    instance.mMarketplaceResources = mMarketplaceResourcesProvider.get();
    instance.mMbpService = mMbpServiceProvider.get();
  }
}
