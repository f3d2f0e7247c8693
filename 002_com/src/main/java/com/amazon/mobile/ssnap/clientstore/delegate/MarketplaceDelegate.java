package com.amazon.mobile.ssnap.clientstore.delegate;

import com.google.common.base.Optional;

/**
 * Tells the client store which marketplace the app uses; files are fetched and kept for it.
 */
public interface MarketplaceDelegate {

    /**
     * @return the obfuscated id of the current marketplace, absent when there is none.
     */
    Optional<String> getCurrentMarketplace();

    void registerMarketplaceChangeListener(MarketplaceChangeListener marketplaceChangeListener);
}
