package com.amazon.mobile.ssnap.clientstore.delegate;

/**
 * Told when the app has switched to another marketplace.
 */
public interface MarketplaceChangeListener {

    /**
     * @param previousMarketplace the obfuscated id of the marketplace left.
     * @param currentMarketplace the obfuscated id of the marketplace now used.
     */
    void onMarketplaceChanged(String previousMarketplace, String currentMarketplace);
}
