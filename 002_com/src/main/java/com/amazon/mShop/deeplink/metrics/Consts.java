/*
 * Shared producer id that this package's emitters pass when logging events.
 */
package com.amazon.mShop.deeplink.metrics;

import com.amazon.mShop.metrics.events.NexusProducerID;

public class Consts {
    public static final String PRODUCER_ID = NexusProducerID.MOBILE_GROWTH_FOUNDATIONS.toString();
}
