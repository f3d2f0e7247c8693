package com.amazon.mShop.mdcs.model;

import java.util.Locale;

/**
 * Immutable snapshot of the marketplace, domain and locale at the time a topic is turned into
 * client data.
 */
public class ClientContext {
    private final String obfuscatedMarketplaceId;
    private final String domain;
    private final Locale locale;

    /**
     * Constructor
     * @param obfuscatedMarketplaceId The marketplace the user is currently on
     * @param domain The domain of the marketplace
     * @param locale The UI language of the MShop app. Contain country code and languag code.
     */
    public ClientContext(String obfuscatedMarketplaceId, String domain, Locale locale) {
        this.obfuscatedMarketplaceId = obfuscatedMarketplaceId;
        this.domain = domain;
        this.locale = locale;
    }
}
