package com.amazon.shopkit.service.localization.impl;

import com.amazon.internationalization.service.localizationconfiguration.LocalizationConfigurationService;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.internationalization.service.localizationconfiguration.exception.MarketplaceNotFoundException;
import com.amazon.platform.service.ShopKitProvider;

import java.net.URI;
import java.util.Locale;
import java.util.Set;

/**
 * Finds the marketplaces that the localization configuration supports by their id, designator,
 * name or site address. The lookups without a strict flag give null for a value that no
 * marketplace has; the strict ones throw {@link MarketplaceNotFoundException}.
 */
class MarketplaceFinder {

    private interface Matcher {
        boolean matches(Marketplace marketplace);
    }

    Marketplace byObfuscatedId(final String obfuscatedId) {
        return byObfuscatedId(obfuscatedId, false);
    }

    Marketplace byObfuscatedId(final String obfuscatedId, final boolean isStrict) {
        return find("obfuscated id", obfuscatedId, isStrict, new Matcher() {
            @Override
            public boolean matches(Marketplace marketplace) {
                return marketplace.getObfuscatedId().equals(obfuscatedId);
            }
        });
    }

    Marketplace byDesignator(final String designator) {
        return byDesignator(designator, false);
    }

    Marketplace byDesignator(final String designator, final boolean isStrict) {
        return find("designator", designator, isStrict, new Matcher() {
            @Override
            public boolean matches(Marketplace marketplace) {
                return marketplace.getDesignator().equalsIgnoreCase(designator);
            }
        });
    }

    Marketplace byName(final String name) {
        return find("name", name, false, new Matcher() {
            @Override
            public boolean matches(Marketplace marketplace) {
                return marketplace.getMarketplaceName().equals(name);
            }
        });
    }

    /**
     * @return The marketplace whose domain the host of the address is or ends in; of several, the
     * one with the longest domain.
     * @throws MarketplaceNotFoundException If no marketplace has the address's host.
     */
    Marketplace byUri(final URI uri) {
        final String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase(Locale.US);
        Marketplace found = null;
        for (Marketplace marketplace : getMarketplaces()) {
            final String domain = marketplace.getDomain().toLowerCase(Locale.US);
            if ((host.equals(domain) || host.endsWith("." + domain))
                    && (found == null || domain.length() > found.getDomain().length())) {
                found = marketplace;
            }
        }
        if (found == null) {
            throw new MarketplaceNotFoundException("No marketplace for the URI \"" + uri + "\"");
        }
        return found;
    }

    /**
     * @return True if the configuration supports the marketplace in this build.
     */
    boolean isSupported(final Marketplace marketplace) {
        return getMarketplaces().contains(marketplace) && !marketplace.notSupported();
    }

    private Marketplace find(final String what, final String value, final boolean isStrict, final Matcher matcher) {
        if (value != null) {
            for (Marketplace marketplace : getMarketplaces()) {
                if (matcher.matches(marketplace)) {
                    return marketplace;
                }
            }
        }
        if (isStrict) {
            throw new MarketplaceNotFoundException("No marketplace has the " + what + " \"" + value + "\"");
        }
        return null;
    }

    private Set<Marketplace> getMarketplaces() {
        return ShopKitProvider.getService(LocalizationConfigurationService.class).getSupportedMarketplaces();
    }
}
