/*
 * Hands out the recorder that counts a gift card scan session's metrics.
 */
package com.amazon.vsearch.modes.listeners.metrics.giftcard;

public interface GiftCardMetricsListener {
    GiftCardMetricsRecorder getGiftCardMetricsRecorder();
}
