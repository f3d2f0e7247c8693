/*
 * Assigns MarketplaceResources into a WishListSelectorAdapter through a held Provider. The target
 * type is the one imported from com.amazon.windowshop.fling.wishlist, not a class in this package.
 */
package com.amazon.mShop.fling.wishlist;

import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;
import com.amazon.windowshop.fling.wishlist.WishListSelectorAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WishListSelectorAdapter_MembersInjector implements MembersInjector<WishListSelectorAdapter> {
  private final Provider<MarketplaceResources> mMarketplaceResourcesProvider;

  public WishListSelectorAdapter_MembersInjector(Provider<MarketplaceResources> mMarketplaceResourcesProvider) {  
    assert mMarketplaceResourcesProvider != null;
    this.mMarketplaceResourcesProvider = mMarketplaceResourcesProvider;
  }

  public static MembersInjector<WishListSelectorAdapter> create(Provider<MarketplaceResources> mMarketplaceResourcesProvider) {  
      return new WishListSelectorAdapter_MembersInjector(mMarketplaceResourcesProvider);
  }

  @Override
  public void injectMembers(WishListSelectorAdapter instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The target class lives in another package, so this direct write compiles only if
    // mMarketplaceResources is public there.
    instance.mMarketplaceResources = mMarketplaceResourcesProvider.get();
  }

  /**
   * Lets a caller inject from a different provider than the one held, and it skips the null check
   * that injectMembers performs.
   */
  public static void injectMMarketplaceResources(WishListSelectorAdapter instance, Provider<MarketplaceResources> mMarketplaceResourcesProvider) {
    instance.mMarketplaceResources = mMarketplaceResourcesProvider.get();
  }
}
