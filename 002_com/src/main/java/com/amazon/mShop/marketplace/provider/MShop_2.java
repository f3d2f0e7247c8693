package com.amazon.mShop.marketplace.provider;

import javax.annotation.Nullable;

/**
 * MShop application reference used by the marketplace provider.
 */
public interface MShop_2 {

    /**
     * Gets the marketplace.
     *
     * @return the marketplace or null if not ready.
     */
    @Nullable
    String getMarketplace();


    /**
     * Waits until the application has been created.
     */
    void waitUntilApplicationCreated();

    /**
     * Increment a counter by an int value.
     *
     * @param eventType  Event name
     * @param value      Event value - the appropriate value for that event
     */
    void logMetricCount(final String eventType, final int value);

    /**
     * This method returns true if the marketplace provider is disabled.
     * @return Boolean
     */
    boolean isMarketplaceProviderDisabled();
}
