package com.amazon.mShop.business.metrics;

import com.amazon.mShop.business.metrics.publisher.BMDCMMetricsPublisher;

/**
 * Gives the business features' metrics publisher.
 */
public final class BMMetricsFactory {

    private static BMMetricsPublisher sPublisher;

    private BMMetricsFactory() {
    }

    /**
     * @return the one publisher, which records to DCM
     */
    public static synchronized BMMetricsPublisher getMetricsPublisher() {
        if (sPublisher == null) {
            sPublisher = new BMDCMMetricsPublisher();
        }
        return sPublisher;
    }
}
