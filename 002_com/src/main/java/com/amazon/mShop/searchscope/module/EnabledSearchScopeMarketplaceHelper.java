package com.amazon.mShop.searchscope.module;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

/**
 * Tells for which marketplaces search scoping is available.
 *
 */
public class EnabledSearchScopeMarketplaceHelper {

    /**
     * These are the marketplaces with search scoping enabled.
     */
    private static final Set<String> marketplacesWithSearchScopeEnabled =
                ImmutableSet.of(
                        "A21TJRUUN4KGV", "ATVPDKIKX0DER",
                        "A1F83G8C2ARO7P", "A1PA6795UKMFR9",
                        "A1VC38T7YXB528");

    /**
     * Checks if search scoping is enabled for the marketplace,
     * returns true if enabled and false otherwise.
     */
    public static boolean isSearchScopeEnabledForMarketplace(String marketPlaceId) {
        // This is an exact, case-sensitive match against the set. A null id yields false, because
        // Guava's ImmutableSet.contains returns false for null.
        return marketplacesWithSearchScopeEnabled.contains(marketPlaceId);
    }
}
