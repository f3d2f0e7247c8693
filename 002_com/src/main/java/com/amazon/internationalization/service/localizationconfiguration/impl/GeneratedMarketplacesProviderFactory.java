/*
 * Picks the MarketplacesProvider for an app flavor name: two flavor names map to dedicated
 * providers and every other name falls back to the default provider. All three providers share one
 * LocaleFilterFactory and are built once in the constructor, so repeated getProvider calls for the
 * same flavor return the same instance.
 */
package com.amazon.internationalization.service.localizationconfiguration.impl;

import com.amazon.internationalization.service.localizationconfiguration.impl.marketplace.BetaProgramMarketplacesProvider;
import com.amazon.internationalization.service.localizationconfiguration.impl.marketplace.BlendersPrideMarketplacesProvider;
import com.amazon.internationalization.service.localizationconfiguration.impl.marketplace.DefaultMarketplacesProvider;
import com.amazon.internationalization.service.localizationconfiguration.impl.marketplace.MarketplacesProvider;
import com.amazon.internationalization.service.localizationconfiguration.locale.LocaleFilterFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Create MarketplacesProvider based on flavors
 */
public class GeneratedMarketplacesProviderFactory {
  private Map<String, MarketplacesProvider> mMarketplaceProviders;
  private MarketplacesProvider defaultProvider;

  public GeneratedMarketplacesProviderFactory(LocaleFilterFactory localeFilterFactory) {
    defaultProvider = new DefaultMarketplacesProvider(localeFilterFactory);
    mMarketplaceProviders = new HashMap<String, MarketplacesProvider>();
    mMarketplaceProviders.put("blendersPride", new BlendersPrideMarketplacesProvider(localeFilterFactory));
    mMarketplaceProviders.put("betaProgram", new BetaProgramMarketplacesProvider(localeFilterFactory));
  }

  public MarketplacesProvider getProvider(String appFlavor) {
    MarketplacesProvider marketplacesProvider = mMarketplaceProviders.get(appFlavor);
    // HashMap.get returns null for unknown keys and for a null flavor, so for example
    // getProvider("release") yields the default provider.
    if (marketplacesProvider == null) {
      marketplacesProvider = defaultProvider;
    }
    return marketplacesProvider;
  }
}
