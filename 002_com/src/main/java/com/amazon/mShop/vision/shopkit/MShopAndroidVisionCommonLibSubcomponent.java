package com.amazon.mShop.vision.shopkit;

import com.amazon.mShop.permission.service.PermissionService;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.Subcomponent;

/**
 * Subcomponent for the ShopKit services of the vision common library.
 */
@Subcomponent
public interface MShopAndroidVisionCommonLibSubcomponent {
    PermissionService getPermissionService();

    MarketplaceResources getMarketplaceResources();
}
