/*
 * Holds one suggested marketplace id, fixed at construction; SuggestionRuleImpl checks it against
 * the ids it is asked to remove.
 */
package com.amazon.internationalization.service.localizationconfiguration.impl.suggestion;

/**
 * A suggested marketplace.
 */
public final class SuggestionImpl {

    private final String mObfuscatedMarketplaceId;

    public SuggestionImpl(final String obfuscatedMarketplaceId) {
        mObfuscatedMarketplaceId = obfuscatedMarketplaceId;
    }

    public String getObfuscatedMarketplaceId() {
        return mObfuscatedMarketplaceId;
    }
}
