/*
 * Declares the single call through which code obtains the set of supported marketplaces.
 */
package com.amazon.internationalization.service.localizationconfiguration.impl.marketplace;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;

import java.util.Set;

public interface MarketplacesProvider {
  Set<Marketplace> getSupportedMarketplaces();
}
