package com.amazon.mobile.ssnap.clientstore.delegate;

import com.google.common.base.Optional;

/**
 * The marketplace of a client store that was given none: there is no marketplace, and it never
 * changes.
 */
public class NoOpMarketplaceDelegate implements MarketplaceDelegate {

    @Override
    public Optional<String> getCurrentMarketplace() {
        return Optional.absent();
    }

    @Override
    public void registerMarketplaceChangeListener(final MarketplaceChangeListener marketplaceChangeListener) {
        // The marketplace never changes, so the listener is never called.
    }
}
