package com.amazon.mShop.deeplink.metrics.minervaMetrics;

/**
 * Reports on setting the http url deep link enabled state
 */
public class DeepLinkSetHttpUrlDeepLinkEnabledMetric extends DeepLinkMinervaEventEmitter {

    /**
     * Adds no fields. Only the inherited count and emit methods record on it.
     */
    public DeepLinkSetHttpUrlDeepLinkEnabledMetric() {
        super("7pi6w5x4", "r1x9/2/02330400");
    }
}
