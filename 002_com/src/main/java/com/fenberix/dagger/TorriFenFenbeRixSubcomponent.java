/*
 * Dagger subcomponent, singleton-scoped and built from the ShopKit Dagger module, that exposes
 * MarketplaceResources.
 */
package com.fenberix.dagger;

import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.Subcomponent;

import javax.inject.Singleton;

@Subcomponent(modules = {
        TorriFenFenbeRixSubcomponentShopKitDaggerModule.class
})
@Singleton
public interface TorriFenFenbeRixSubcomponent {
    MarketplaceResources getMarketplaceResources();
}
