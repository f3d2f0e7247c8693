/*
 * Gives visual search four ShopKit services through Dagger. Each accessor is backed by a provider
 * method in A9VSSubcomponentShopKitDaggerModule, and the MBP service comes wrapped in
 * OptionalService because it can be absent.
 */
package com.amazon.vsearch.dagger;

import com.amazon.mShop.permission.service.PermissionService;
import com.amazon.mbp.api.MBPService;
import com.amazon.shopkit.runtime.OptionalService;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.Subcomponent;

import javax.inject.Singleton;

/**
 * The services that visual search takes from ShopKit.
 */
@Subcomponent(modules = {
        A9VSSubcomponentShopKitDaggerModule.class
})
@Singleton
public interface A9VSSubcomponent {
    Localization getLocalization();

    MarketplaceResources getMarketplaceResources();

    OptionalService<MBPService> getMbpService();

    PermissionService getPermissionService();
}
