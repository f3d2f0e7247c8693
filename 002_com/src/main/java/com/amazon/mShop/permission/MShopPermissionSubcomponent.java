package com.amazon.mShop.permission;

import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.Subcomponent;

import javax.inject.Singleton;

/**
 * Singleton subcomponent for the Permission module. When subcomponent is instantiated, all the dependencies declared in {@code MShopPermissionSubcomponentShopKitDaggerModule} are available and can be wired in.
 */
@Singleton
@Subcomponent(modules = {
    MShopPermissionSubcomponentShopKitDaggerModule.class
})
public interface MShopPermissionSubcomponent {

    MarketplaceResources getMarketplaceResources();
}
