package com.a9.metrics.giftcard;

/**
 * The gift card reader's metrics: the events that the gift card mode reports while a card is scanned.
 * The host app's logger (com.amazon.vsearch.giftcard.metrics.GiftCardMetricsLogger) gives each event
 * its metric name and records it.
 */
public abstract class GiftCardMetrics {

    /**
     * The user dismissed the network error with "Got it".
     */
    public abstract void logGiftCardSessionNetworkErrorGotItSelected();

    /**
     * @param latency milliseconds from the start of the scan experience to "Got it"
     */
    public abstract void logGiftCardTimeToClickGotIt(double latency);

    /**
     * @param latency milliseconds from the start of the scan experience to its close
     */
    public abstract void logGiftCardTimeToClose(double latency);

    /**
     * @param latency milliseconds from the start of the scan experience to a card read
     */
    public abstract void logGiftCardTimeToSuccess(double latency);
}
