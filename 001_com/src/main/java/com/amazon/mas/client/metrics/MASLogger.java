package com.amazon.mas.client.metrics;

/**
 * Records the app store client's metrics and fulfillment events.
 */
public interface MASLogger {

    /** The step of a purchase, download or install that a {@link FulfillmentEvent} reports. */
    enum FulfillmentEventState {
        AppPurchaseSuccess,
        AppPurchaseFailure,
        AppDownloadSuccess,
        AppDownloadFailure,
        AppInstallSuccess,
        AppInstallFailure
    }

    void logMetric(Metric metric);

    void logFulfillmentEvent(FulfillmentEvent event);
}
