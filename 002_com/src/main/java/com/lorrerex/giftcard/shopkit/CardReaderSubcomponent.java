/*
 * Dagger subcomponent, wired from the ShopKit Dagger module, that exposes the MarketplaceResources
 * service used to look up marketplace-specific text.
 */
package com.lorrerex.giftcard.shopkit;

import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.Subcomponent;

import javax.inject.Singleton;

/**
 * Subcomponent for shopkit dependencies
 */
@Subcomponent(modules =  { CardReaderSubcomponentShopKitDaggerModule.class})
@Singleton
public interface CardReaderSubcomponent {
    MarketplaceResources getMarketplaceResources();
}
