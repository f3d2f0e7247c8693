package com.amazon.mShop.deeplink.metrics.minervaMetrics;

/**
 * Reports on the number of deeplink urls that are handled by DisableHttpUrlDeepLinkingActivity
 */
public class DisableHttpUrlDeepLinkingActivityEventMetric extends DeepLinkMinervaEventEmitter {

    /**
     * Adds no fields. Only the inherited count and emit methods record on it.
     */
    public DisableHttpUrlDeepLinkingActivityEventMetric() {
        super("45vvkoua", "ysto/2/02330400");
    }
}
