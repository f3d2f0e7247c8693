package com.amazon.mShop.localization;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;

import java.util.Locale;
import java.util.Objects;

/**
 * The immutable value of {@link MarketplaceSwitchView.MarketplaceListItem}, as the Immutables
 * processor writes it for that type (this build runs no annotation processing).
 */
final class ImmutableMarketplaceListItem implements MarketplaceSwitchView.MarketplaceListItem {
    private final Marketplace marketplace;
    private final Locale locale;

    private ImmutableMarketplaceListItem(final Marketplace marketplace, final Locale locale) {
        this.marketplace = marketplace;
        this.locale = locale;
    }

    @Override
    public Marketplace marketplace() {
        return marketplace;
    }

    @Override
    public Locale locale() {
        return locale;
    }

    static Builder builder() {
        return new Builder();
    }

    /**
     * Builds an item; both the marketplace and the locale must be set.
     */
    static final class Builder {
        private Marketplace marketplace;
        private Locale locale;

        private Builder() {
        }

        Builder marketplace(final Marketplace marketplace) {
            this.marketplace = Objects.requireNonNull(marketplace, "marketplace");
            return this;
        }

        Builder locale(final Locale locale) {
            this.locale = Objects.requireNonNull(locale, "locale");
            return this;
        }

        ImmutableMarketplaceListItem build() {
            if (marketplace == null || locale == null) {
                throw new IllegalStateException("Cannot build a MarketplaceListItem without its marketplace and locale");
            }
            return new ImmutableMarketplaceListItem(marketplace, locale);
        }
    }
}
