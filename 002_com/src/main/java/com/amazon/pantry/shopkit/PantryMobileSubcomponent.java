package com.amazon.pantry.shopkit;

import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

/**
 * The services that the pantry module hands to its views.
 */
public interface PantryMobileSubcomponent {

    MarketplaceResources getMarketplaceResources();
}
