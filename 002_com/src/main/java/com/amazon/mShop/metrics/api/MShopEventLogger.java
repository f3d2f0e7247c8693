package com.amazon.mShop.metrics.api;

import com.amazon.mShop.metrics.api.event.MShopNexusEvent;

/**
 * The service name comes with each event rather than being fixed per logger.
 */
public interface MShopEventLogger {
    /**
     * Log an event
     * @param mlsEvent the event to be logged
     * @param serviceName the service name to be highlight for pipeline
     */
    public void log(final MShopNexusEvent mlsEvent, final String serviceName);
}
