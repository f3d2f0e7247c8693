package com.amazon.mShop.deeplink.metrics.minervaMetrics;

/**
 * This class is used for DetailPageClientSideServerSideDiscrepanciesEvent.
 * This metric records the client side and server side discrepancies if any.
 */
public class DetailPageClientSideServerSideDiscrepanciesEventMetric extends DeepLinkMinervaEventEmitter {

    /**
     * Adds no fields of its own. Only the inherited count and emit methods record on this event.
     */
    public DetailPageClientSideServerSideDiscrepanciesEventMetric(){
        super("wo94koze", "dbeu/2/02330400");
    }
}
