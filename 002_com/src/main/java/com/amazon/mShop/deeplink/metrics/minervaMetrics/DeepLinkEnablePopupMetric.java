package com.amazon.mShop.deeplink.metrics.minervaMetrics;

/**
 * Reports deep link enable popup events
 */
public class DeepLinkEnablePopupMetric extends DeepLinkMinervaEventEmitter {

    /**
     * Adds no fields. Only the inherited count and emit methods record on it.
     */
    public DeepLinkEnablePopupMetric() {
        super("xm5lmf7v", "pt67/2/02330400");
    }
}
