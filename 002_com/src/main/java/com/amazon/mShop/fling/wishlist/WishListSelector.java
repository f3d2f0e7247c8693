package com.amazon.mShop.fling.wishlist;

import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import javax.inject.Inject;

/**
 * Chooses among the customer's wish lists; the fling subcomponent hands it the marketplace's texts.
 */
public class WishListSelector {

    @Inject
    public MarketplaceResources mMarketplaceResources;
}
