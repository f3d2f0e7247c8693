package com.amazon.mShop.wonderland.model;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;

import java.util.Locale;

/**
 * The marketplace and locale a campaign is for; each pair has a cache of its own.
 */
public class WonderlandDataConfig {
    private final Marketplace marketplace;
    private final Locale locale;

    public WonderlandDataConfig(Marketplace marketplace, Locale locale) {
        this.marketplace = marketplace;
        this.locale = locale;
    }

    /**
     * @return the name of the cache file of this marketplace and locale
     */
    public String getCacheFileName() {
        return String.format(Locale.US, "wonderland_%s_%s.json",
                marketplace == null ? "none" : marketplace.getObfuscatedId(), locale);
    }
}
