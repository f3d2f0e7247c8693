package com.amazon.mShop.deeplink.metrics.minervaMetrics;

/**
 * Reports on the number of deeplink urls that are handled by EnableHttpUrlDeepLinkingActivity
 */
public class EnableHttpUrlDeepLinkingActivityEventMetric extends DeepLinkMinervaEventEmitter {

    /**
     * Adds no fields. Only the inherited count and emit methods record on it.
     */
    public EnableHttpUrlDeepLinkingActivityEventMetric() {
        super("tc26xwj0", "tfco/2/01330400");
    }
}
