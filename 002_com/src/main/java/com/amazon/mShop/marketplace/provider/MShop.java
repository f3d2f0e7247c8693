package com.amazon.mShop.marketplace.provider;

import javax.annotation.Nullable;

/**
 * Provides access to state or commands that must be exercised in the MShop host application
 */
public interface MShop {

    /**
     * Blocks the calling thread until the AmazonApplication object has been initialized
     *
     */
    void waitUntilApplicationCreated();

    /**
     * Determines if any weblabs have disabled use of this provider
     *
     * @return true if the provider is disabled via weblabs
     */
    boolean isMarketplaceProviderDisabled();

    /**
     * Retrieves the current marketplace domain
     *
     * @return marketplace domain
     */
    @Nullable
    String getMarketplace();

    /**
     * Logs a metrics
     *
     * @param metricName
     *            Name of metrics
     * @param count
     *            Value to log
     */
    void logMetricCount(String metricName, int count);
}
